/*
 * Shared constants: the events endpoint address, the preferences file and key names, and a default
 * version name.
 */
package com.ralvirex.util;

public class Constants {


	public static final String URL_EVENT = "http://events.vendor.example:8008/api/events/getevents";
	public static final String SETTINGS = "ralvirex_settings";
	public static final String SETTINGS_RALVIREX_ID = "ralvirex_id";
	


	public static final String VERSION_NAME_DEFAULT = "1.0";

}
