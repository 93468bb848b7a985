package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the tracker of Google's analytics SDK, which no registry here serves: it logs the
 * session and page views under the tag "GoogleAnalyticsTracker" and sends nothing.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "session " + accountId + " started for " + context.getPackageName());
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page view " + page);
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}
}
