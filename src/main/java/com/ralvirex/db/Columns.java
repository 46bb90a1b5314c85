/*
 * Column names of the events table, shared by the schema in Tables and by the queries and inserts
 * in EventsDao.
 */
package com.ralvirex.db;

public class Columns {

	public static final String EVENT_NAME = "name";
	public static final String EVENT_VALUE = "value";
	public static final String EVENT_TIME = "time";
	public static final String EVENT_APP_VERSION = "app_version";
	public static final String EVENT_SENDING = "sending";
	public static final String EVENT_SENDING_COUNT = "sending_count";
	
}
