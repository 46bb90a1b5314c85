/*
 * Holds the events table name and its create statement. _id autoincrements, and sending and
 * sending_count are integers with no default, so each insert supplies their values.
 */
package com.ralvirex.db;

import android.provider.BaseColumns;

public class Tables {
	
	public static final String TABLE_EVENTS = "RalvirexEvents";
	public static final String CREATE_TABLE_EVENTS = "create table " + Tables.TABLE_EVENTS + "( "+  
	BaseColumns._ID + " integer primary key autoincrement not null unique, " +
    Columns.EVENT_NAME + " text, " +
    Columns.EVENT_VALUE + " text, " +
    Columns.EVENT_TIME + " text, " +
    Columns.EVENT_APP_VERSION + " text, " +
    Columns.EVENT_SENDING + " integer, " +
    Columns.EVENT_SENDING_COUNT + " integer);";
	
}
