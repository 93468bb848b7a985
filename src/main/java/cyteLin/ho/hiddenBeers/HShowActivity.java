/*
 * Shows a server page in a WebView, chosen by the "type2" extra: badges, a signed score
 * submission, or by default the high-score list, each tagged with GameSettings.userUq. For
 * "sendScore", Utils.makeSubscription hashes the id, game id and score, and the hash goes in the
 * sign parameter. A banner ad is added to frAds. The openUrl handler lets JavaScriptInterface ask
 * this activity to load another page.
 */
package cyteLin.ho.hiddenBeers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import cyteLin.ho.HoLibrary2.Utils;

@SuppressLint("SetJavaScriptEnabled") 
public class HShowActivity extends Activity {
	/**
	 * Assigned only at the end of onCreate, and JavaScriptInterface.openUrl posts to it, so the
	 * bridge relies on onCreate having finished.
	 */
	public Handler openUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hshow);
		WebView webView = (WebView) findViewById(R.id.hWebView);

		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("cytelin.hog");
		// Below 17, page script could reach any Java method through the bridge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new JavaScriptInterface(HShowActivity.this), "jsAndroid");

		Bundle extras = getIntent().getExtras();
		// Without extras, no page is loaded.
		if (extras != null) {
			String type2 = extras.getString("type2");
			if (type2.equals("badges")) {
				webView.loadUrl(GameSettings.serverUrl + "view-badges.php?uuq=" + GameSettings.userUq);
			} else if (type2.equals("sendScore")) {
				int scores = extras.getInt("scores");

				Utils utils = new Utils();
				String hash = utils.makeSubscription(GameSettings.userUq, GameSettings.gameId, scores);
				webView.loadUrl(GameSettings.serverUrl + "show-score.php?uuq=" + GameSettings.userUq + "&gid="
					+ GameSettings.gameId + "&score=" + scores + "&backbtn=true&sign=" + hash);
			} else {
				webView.loadUrl(GameSettings.serverUrl + "view-highscores.php?gid=" + GameSettings.gameId + "&uuq=" + GameSettings.userUq);
			}
		}

		// A zero-length alpha animation with fillAfter leaves the WebView at 95% opacity from the
		// start.
		final AlphaAnimation animation1 = new AlphaAnimation(0.0f,
                0.95f);
		animation1.setDuration(0);
		animation1.setFillAfter(true);
		webView.startAnimation(animation1);
		
		// ad mob
		AdView adView = new AdView(this, AdSize.BANNER, GameSettings.adMobId);
		FrameLayout fr        = (FrameLayout) findViewById(R.id.frAds);
		fr.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);	
		
		// Created during onCreate on the main thread, so handleMessage runs there even though
		// bridge calls arrive on another thread.
		openUrl = new Handler() {
            public void handleMessage(Message msg) {
            	WebView webView = (WebView) findViewById(R.id.hWebView);
            	String url = (String) msg.obj;
            	// Any string without "http" is treated as a path under serverUrl:
            	// "view-badges.php" loads serverUrl + "view-badges.php", while a string containing
            	// "http" loads as given.
            	if(url.indexOf("http") == -1) {
            		webView.loadUrl(GameSettings.serverUrl + url);
            	} else {
            		webView.loadUrl(url);
            	}
            }
        };	
	}	
}
