/*
 * Keeps one static Context that initialize sets and that the other classes read through
 * getContext.
 */
package cyteLin.ho.HoLibrary2;

import android.content.Context;

public class HogFW {    
    private static Context mContext = null;

    public static Context getContext() {
        return mContext;
    }

    public static void initialize(Context context) {
        mContext = context;
    }    
}
