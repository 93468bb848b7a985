/*
 * Starts the app as the launcher does and checks the menu it opens. Checks cover the visible
 * buttons, a player id stored under "UQ" in the "HO2" preferences and equal to
 * GameSettings.userUq, and a logged analytics session. A second launch must keep the same id. The
 * last line prints the result for whoever runs it.
 */
package cyteLin.ho.hiddenBeers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1, the start; it is also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends MenuTest {
	@SuppressWarnings("unchecked")
	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager resolves the manifest's launcher entry.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is known only by name at run time, hence the unchecked cast.
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(activity, launcher).setup().get();
	}

	@Test
	public void launcherStartsTheMenuWithItsButtonsAndKeepsThePlayerId() throws Exception {
		Activity menu = launch();

		assertTrue(menu instanceof MenuActivity);
		for (int id : new int[] { R.id.button1, R.id.btnRelaxed, R.id.btnBadges, R.id.btnHighscores, R.id.btnRecommend })
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		String uq = menu.getSharedPreferences("HO2", 0).getString("UQ", "");
		assertFalse(uq.isEmpty());
		assertEquals(uq, GameSettings.userUq);
		assertFalse(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").isEmpty());

		// The second launch reads the saved id instead of making a new one.
		launch();
		assertEquals(uq, GameSettings.userUq);
		System.out.println("MenuActivity is up: Play, Relaxed, Badges, Highscores, recommendation; player " + uq);
	}
}
