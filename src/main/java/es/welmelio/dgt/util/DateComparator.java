package es.welmelio.dgt.util;

import es.welmelio.dgt.model.Suceso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Comparator for incidencia date, newest first
 */
public class DateComparator implements Comparator<Suceso> {
	@Override
	public int compare(Suceso suceso1, Suceso suceso2) {
		// Stays 0, meaning equal, when both dates are missing or cannot be parsed;
		// an item with such a date sorts after one with a valid date.
		int result = 0;
		DateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT_ORIGEN);
		Date date1 = parseFecha(formatter, suceso1.getFechaHoraIni());
		Date date2 = parseFecha(formatter, suceso2.getFechaHoraIni());
		if (date1 != null && date2 != null) {
			// Arguments are swapped so later start times sort first.
			result = date2.compareTo(date1);
		} else if (date1 != null) {
			result = -1;
		} else if (date2 != null) {
			result = 1;
		}
		return result;
	}

	private static Date parseFecha(DateFormat formatter, String fecha) {
		try {
			return formatter.parse(fecha);
		} catch (Exception e) {
			return null;
		}
	}
}
