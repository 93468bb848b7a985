/*
 * Checks what the app asks of the local GameServer, which MenuTest starts before each test and
 * points GameSettings.serverUrl at. It also covers the app's web pages, the page script bridge and
 * library helpers. Screens are opened through MenuTest's menu and open, and results are read from
 * Robolectric shadows: the last URL a WebView loaded, the next started intent, the latest alert
 * dialog. install registers packages with the shadow package manager so tests can see how the app
 * reacts to other installed games and players.
 */
package cyteLin.ho.hiddenBeers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cyteLin.ho.HoLibrary2.HogFW;
import cyteLin.ho.HoLibrary2.Misc;
import cyteLin.ho.HoLibrary2.Utils;

/** Jobs 2, 3, 6, 9 to 12 and 14: what the app asks of the game's server, its pages and the library. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends MenuTest {
	private static String loadedUrl(Activity page) {
		// The last URL the page's WebView was asked to load.
		return shadowOf((WebView) page.findViewById(R.id.hWebView)).getLastLoadedUrl();
	}

	private static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The package gets a data directory under the app's own storage, where a package context
		// made for it keeps its shared preferences.
		info.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDir(packageName, 0).getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recommendationShowsTheServersPictureAndOpensItsUrl() throws Exception {
		MenuActivity menu = menu();

		// The start request carries the player id, game id 10 and version 2.
		assertEquals("uuq=" + GameSettings.userUq + "&gid=10&ver=2", server.lastStartQuery);
		View button = menu.findViewById(R.id.btnRecommend);
		assertEquals(View.VISIBLE, button.getVisibility());
		Bitmap drawn = ((BitmapDrawable) button.getBackground()).getBitmap();
		// The 179-pixel bitmap is 16 pixels wider than the 163-pixel picture. Its centre shows the
		// picture's blue and a corner pixel shows another fixed colour, so the picture sits inside
		// a margin.
		assertEquals(179, drawn.getWidth());
		assertEquals(Color.BLUE, drawn.getPixel(89, 89));
		assertEquals(0xffdddddd, drawn.getPixel(2, 2));

		button.performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(server.recommendedUrl), opened.getData());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recommendationIsHiddenWithoutServerSingleUrlOrPicture() throws Exception {
		// Each case hides the button. Here imgUrl returns XML rather than a picture; next the
		// server names no game; last it does not answer.
		server.imgUrl = server.getUrl() + "api-start.php";
		assertEquals(View.INVISIBLE, menu().findViewById(R.id.btnRecommend).getVisibility());

		server.recommendedUrl = null;
		assertEquals(View.INVISIBLE, menu().findViewById(R.id.btnRecommend).getVisibility());

		server.stop();
		assertEquals(View.INVISIBLE, menu().findViewById(R.id.btnRecommend).getVisibility());
	}

	@Test
	public void menuIsUpBeforeTheServerAnswers() throws Exception {
		// With backlog 1, the socket accepts a connection but never reads or answers, so the app's
		// request hangs.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		GameSettings.serverUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		// Closes the socket after five seconds, ending the hung request even if the test fails
		// first.
		new Thread(() -> {
			try {
				Thread.sleep(5000);
				silent.close();
			} catch (Exception e) {
			}
		}).start();

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The socket is still open, so the menu was set up with its buttons before any answer
		// came.
		assertFalse(silent.isClosed());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button1).getVisibility());
		silent.close();
	}

	@Test
	public void recommendationAsksWithFlashWhenFlashPlayerIsInstalled() throws Exception {
		install("com.adobe.flashplayer", 1);
		menu();
		// An installed package with that name adds flash=yes after the version.
		assertTrue(server.lastStartQuery.endsWith("&ver=2&flash=yes"));
	}

	@Test
	public void playerIdIsTakenFromAnotherGameOfThisMaker() throws Exception {
		install("cyteLin.ho.olderGame", 1);
		install("cyteLin.ho.otherGame", 2);
		Context app = RuntimeEnvironment.getApplication();
		app.createPackageContext("cyteLin.ho.olderGame", 0).getSharedPreferences("HO2", 0).edit().putString("UQ", "older-uq").commit();
		app.createPackageContext("cyteLin.ho.otherGame", 0).getSharedPreferences("HO2", 0).edit().putString("UQ", "other-uq").commit();

		menu();
		// Both packages store a UQ in their "HO2" preferences. The app takes other-uq, from the
		// package with version code 2, and saves it in its own preferences.
		assertEquals("other-uq", GameSettings.userUq);
		assertEquals("other-uq", app.getSharedPreferences("HO2", 0).getString("UQ", ""));
	}

	@Test
	public void badgesAndHighscoresOpenTheirPagesWithTheBanner() throws Exception {
		MenuActivity menu = menu();
		String uq = GameSettings.userUq;

		HShowActivity badges = open(menu, R.id.btnBadges, HShowActivity.class);
		assertEquals(server.getUrl() + "view-badges.php?uuq=" + uq, loadedUrl(badges));
		HShowActivity highscores = open(menu, R.id.btnHighscores, HShowActivity.class);
		assertEquals(server.getUrl() + "view-highscores.php?gid=10&uuq=" + uq, loadedUrl(highscores));

		// The banner is the ads frame's first child, and its "Ad" text shows that loadAd was
		// called.
		View banner = ((FrameLayout) highscores.findViewById(R.id.frAds)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals("Ad", ((TextView) banner).getText().toString());
	}

	@Test
	public void scorePageIsSignedWithTheScore() throws Exception {
		GameSettings.userUq = "player-1";
		// Built with the same extras the game sends at time up.
		Intent sendScore = new Intent(RuntimeEnvironment.getApplication(), HShowActivity.class).putExtra("type2", "sendScore").putExtra("scores", 7);
		HShowActivity page = Robolectric.buildActivity(HShowActivity.class, sendScore).setup().get();

		// The sign is the MD5 of player id, game id, score and salt joined by dashes.
		String sign = new Utils().md5("player-1-10-7-YOUR_SCORE_SIGNING_SALT");
		assertEquals(server.getUrl() + "show-score.php?uuq=player-1&gid=10&score=7&backbtn=true&sign=" + sign, loadedUrl(page));
	}

	@Test
	public void pageBridgeOpensUrlsGoesBackAndScores() throws Exception {
		HShowActivity page = open(menu(), R.id.btnBadges, HShowActivity.class);
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.hWebView)).getJavascriptInterface("jsAndroid");
		// From target SDK 17 on, page script reaches only the bridge's annotated methods, and all of them.
		assertTrue(page.getApplicationInfo().targetSdkVersion >= 17);
		// getDeclaredMethods lists every method the class declares, so an unannotated one fails
		// with its name.
		for (Method method : JavaScriptInterface.class.getDeclaredMethods())
			assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));

		assertEquals(server.getUrl(), bridge.getServerUrl());
		// A relative URL is resolved against the server URL, while an absolute one is loaded as
		// given. The idle runs the load that openUrl posts to the main thread.
		bridge.openUrl("view-badges.php?page=2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.getUrl() + "view-badges.php?page=2", loadedUrl(page));
		bridge.openUrl("http://127.0.0.1:1/other.php");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:1/other.php", loadedUrl(page));
		bridge.back();
		assertTrue(page.isFinishing());

		HiddenBeersActivity game = open(menu(), R.id.btnRelaxed, HiddenBeersActivity.class);
		// A bridge made on a relaxed game counts one object for "found".
		new JavaScriptInterface(game).setStatusText("found");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Objects: 1/50", ((TextView) game.findViewById(R.id.txtScore)).getText().toString());
	}

	@Test
	public void libraryShowsMessagesReadsAssetsAndHashes() throws Exception {
		// The library is initialized with an activity before Misc shows a dialog or reads the
		// asset.
		HogFW.initialize(menu());
		new Misc().msgbox("Hello");
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Hidden Beers test file", new Misc().testRead());
		// md5 returns lowercase hex, checked against a fixed digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new Utils().md5("abc"));
		// makeSubscription signs in the same dash-joined format as the score page.
		assertEquals(new Utils().md5("u-10-3-YOUR_SCORE_SIGNING_SALT"), new Utils().makeSubscription("u", 10, 3));
	}
}
