package com.ralvirex.library.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The zero Functions plus the device id sent with the events.
 */
public class Functions extends welmelio.proyect.zero.util.Functions {

	/**
	 * Build.SERIAL, or ANDROID_ID when the serial is null, empty or unknown.
	 */
	public static String getIMEI(Context context) {
		String imei = Build.SERIAL;
		if (imei == null || imei.equals("") || imei.equalsIgnoreCase(Build.UNKNOWN)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
