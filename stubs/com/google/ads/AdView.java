package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the banner view of Google's AdMob SDK, which no registry here serves: a plain grey
 * bar that shows the word "Ad" once loadAd is called. No ad service is asked.
 */
public class AdView extends TextView {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest adRequest) {
		setText("Ad");
	}
}
