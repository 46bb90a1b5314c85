package es.welmelio.dgt.model;

import java.util.Calendar;

/**
 * Dia del calendario de restricciones; isWithinSevenDays si cae en los proximos siete dias.
 */
public class CalendarDay {

	private Calendar date;

	private boolean isWithinSevenDays;

	public CalendarDay(Calendar date, boolean isWithinSevenDays) {
		this.date = date;
		this.isWithinSevenDays = isWithinSevenDays;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean isWithinSevenDays() {
		return isWithinSevenDays;
	}
}
