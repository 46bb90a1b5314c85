/*
 * ArrayAdapter over CalendarDay rows inflated from layout_calendar_item. Each row shows only the
 * day of the month, and a day outside the window is both unclickable and drawn disabled.
 */
package es.welmelio.dgt.adapter;

import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.CalendarDay;

/**
 * Dias del calendario de restricciones; solo los de los proximos siete dias se pueden elegir.
 */
public class CalendarAdapter extends ArrayAdapter<CalendarDay> {

	public CalendarAdapter(Context context, List<CalendarDay> days) {
		super(context, R.layout.layout_calendar_item, R.id.calendar_item, days);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the AdapterView consult isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isWithinSevenDays();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView day = (TextView) view.findViewById(R.id.calendar_item);
		// Only the day of the month is shown, e.g. a Calendar on 5 March shows "5".
		day.setText(String.valueOf(getItem(position).getDate().get(Calendar.DAY_OF_MONTH)));
		// Mirrors the click rule in the TextView's state, so state-based styling can tell
		// unselectable days apart.
		day.setEnabled(isEnabled(position));
		return view;
	}
}
