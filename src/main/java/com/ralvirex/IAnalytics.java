/*
 * Abstract contract for an analytics tracker. A session is opened with a key id, with or without
 * an Intent for uncaught exceptions, and closed per Context. Events are recorded by id, with or
 * without a description, and sendPendingEvents flushes those still waiting.
 */
package com.ralvirex;

import android.content.Context;
import android.content.Intent;

/**
 * Session and event calls shared by the analytics trackers.
 */
public abstract class IAnalytics {

	private Context context;
	private Intent uncaughtExceptionHandlerIntent;

	public IAnalytics() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUncaughtExceptionHandlerIntent(Intent intent) {
		this.uncaughtExceptionHandlerIntent = intent;
	}

	/**
	 * The three-argument overload adds the exception Intent to the same session start.
	 */
	public abstract void onStartSession(Context context, String keyId);

	public abstract void onStartSession(Context context, String keyId, Intent exceptionIntent);

	public abstract void onEndSession(Context context);

	public abstract void onEvent(String eventId);

	public abstract void onEvent(String eventId, String description);

	public abstract void sendPendingEvents();
}
