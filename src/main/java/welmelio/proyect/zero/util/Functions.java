/*
 * Static Android helpers: logging under one tag, toasts that replace the previous one, a
 * connectivity check, Bundle reads that tolerate a null bundle, keyboard, vibration and typeface
 * helpers, and intent launchers. Most launchers go through startIntent, which catches a missing
 * handler, logs it and toasts errorText when one is given. intentPickContacts and
 * intentLocationSettingsResult call startActivityForResult directly, so a missing handler is not
 * caught there.
 */
package welmelio.proyect.zero.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class Functions {

	/**
	 * Used by log(Throwable); log(String, String) takes its own tag.
	 */
	private static final String TAG = "welmelio.proyect.zero";

	public static void log(Throwable e) {
		// String.valueOf turns a null throwable into the text "null"; passing e as well adds its
		// stack trace to the entry.
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void log(String tag, String msg) {
		// A null msg is logged as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * Cancels the previous toast, if any, so messages never queue up.
	 */
	public static Toast toast(Context context, Toast previous, String text, int duration) {
		if (previous != null) {
			previous.cancel();
		}
		// The caller keeps the returned toast and passes it back as previous next time; that is
		// how a new message cancels the old one.
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		return toast;
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, and that case reads as offline.
		return info != null && info.isConnected();
	}

	/* Bundle readers: a null bundle reads as an absent key */

	public static String getExtraString(String key, Bundle bundle) {
		return bundle != null ? bundle.getString(key) : null;
	}

	public static int getExtraInt(String key, Bundle bundle) {
		// getInt also gives 0 for a missing key, so a stored zero and an absent key look the same.
		return bundle != null ? bundle.getInt(key) : 0;
	}

	public static boolean getExtraBoolean(String key, Bundle bundle) {
		// A missing key reads as false, like a null bundle.
		return bundle != null && bundle.getBoolean(key);
	}

	public static Object getExtraSerializableObject(String key, Bundle bundle) {
		return bundle != null ? bundle.getSerializable(key) : null;
	}

	public static Object getExtraParcelableObject(String key, Bundle bundle) {
		return bundle != null ? bundle.getParcelable(key) : null;
	}

	public static Object getExtraObject(String key, Bundle bundle) {
		return bundle != null ? bundle.get(key) : null;
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getWindowToken is null for a view not attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * pattern alternates off and on durations in milliseconds; repeat is the index to loop from,
	 * or -1 to play once.
	 */
	public static void vibrate(Context context, long[] pattern, int repeat) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
	}

	/**
	 * Sets the typeface on every TextView in the tree under view.
	 */
	public static void setFontApp(View view, Typeface typeface) {
		// ViewGroups are checked first, so the recursion reaches TextViews nested at any depth,
		// including subclasses such as Button and EditText.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setFontApp(group.getChildAt(i), typeface);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
	}

	/* Intents: when no app handles one, errorText (if given) is shown */

	private static void startIntent(Context context, Intent intent, String errorText) {
		// Only ActivityNotFoundException is caught; other failures, such as a SecurityException
		// from ACTION_CALL without permission, reach the caller.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log(e);
			if (errorText != null) {
				toast(context, null, errorText, Toast.LENGTH_SHORT);
			}
		}
	}

	public static void intentBrowser(Context context, String url) {
		// No error text, so a missing browser is only logged.
		startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
	}

	public static void intentPhoneCall(Context context, String number, String errorText) {
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission; performDial
		// only opens the dialer with the number filled in.
		startIntent(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)), errorText);
	}

	public static void performDial(Context context, String number, String errorText) {
		startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), errorText);
	}

	/**
	 * Opens the SMS app with body for all numbers. A null separator joins them with ";", a null
	 * subject is left out and a null chooserTitle starts the SMS app directly.
	 */
	public static void intentShareSMS(Context context, String chooserTitle, String subject, String[] numbers,
			String separator, String body, String errorText) {
		// Example: numbers {"600", "700"} with a null separator give the URI smsto:600;700.
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + TextUtils.join(separator != null ? separator : ";", numbers)));
		intent.putExtra("sms_body", body);
		if (subject != null) {
			intent.putExtra("subject", subject);
		}
		// With a chooser the user picks the app each time, and the chooser itself is what
		// startIntent launches.
		startIntent(context, chooserTitle != null ? Intent.createChooser(intent, chooserTitle) : intent, errorText);
	}

	public static void intentShare(Context context, String mimeType, String[] to, String subject, String body,
			String chooserTitle, String errorText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		// EXTRA_EMAIL takes a String array of recipient addresses.
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Always wrapped in a chooser, unlike intentShareSMS.
		startIntent(context, Intent.createChooser(intent, chooserTitle), errorText);
	}

	public static void intentPickContacts(Activity activity, int requestCode, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(mimeType);
		// The picked item comes back to onActivityResult with requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void intentLocationSettingsResult(Activity activity, int requestCode) {
		// The result returns to onActivityResult with requestCode, where the caller can check the
		// providers again.
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
	}

	public static void intentInternetSettings(Context context) {
		// No error text, so a device without this settings screen only logs.
		startIntent(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS), null);
	}
}
