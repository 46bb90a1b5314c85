/*
 * Wraps a Date for formatting; each call builds its own SimpleDateFormat because that class is not
 * thread-safe and must not be shared.
 */
package com.ralvirex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {

	private Date date;

	public DateTime(Date date) {
		this.date = date;
	}

	/**
	 * RFC 3339 in UTC, e.g. 2013-05-02T09:30:00.000Z.
	 */
	public String toStringRfc3339() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
