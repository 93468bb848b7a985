package cyteLin.ho.hiddenBeers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import gameserver.GameServer;

/** Runs the game server stand-in, at which GameSettings.serverUrl points, and opens the menu's screens. */
public abstract class MenuTest {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		GameSettings.serverUrl = server.getUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Clicks the button and starts the activity that the click asked for. */
	protected static <T extends Activity> T open(Activity from, int buttonId, Class<T> activity) {
		from.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(activity, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Opens the menu and waits until the recommendation, fetched off the main thread, is shown or hidden. */
	protected static MenuActivity menu() throws InterruptedException {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View button = menu.findViewById(R.id.btnRecommend);
		for (int i = 0; i < 100 && button.getVisibility() == View.VISIBLE && !button.hasOnClickListeners(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return menu;
	}
}
