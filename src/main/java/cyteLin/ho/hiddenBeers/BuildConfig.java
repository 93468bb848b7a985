package cyteLin.ho.hiddenBeers;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
