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
		// Stays 0, meaning equal, when either date is missing or cannot be parsed.
		int result = 0;
		try {
			DateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT_ORIGEN);
			Date date1 = formatter.parse(suceso1.getFechaHoraIni());
			Date date2 = formatter.parse(suceso2.getFechaHoraIni());
			
			// Arguments are swapped so later start times sort first.
			result = date2.compareTo(date1);
		
		} catch (Exception e) {}
		return result;
	}
}
