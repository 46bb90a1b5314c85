/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no registry
 * serves: the static calls the app makes, doing nothing; no data leaves the app.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}
}
