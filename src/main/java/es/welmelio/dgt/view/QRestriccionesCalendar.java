/*
 * Builds a two-week calendar grid starting on the Monday of the current week and tracks two dates:
 * the day tapped in the grid and the date applied as a filter. The constructors inflate the
 * layout, replace weekday and month names with string resources, look up the views and fill the
 * grid, in that order, because the title needs the date symbols and the views need the inflated
 * layout. Callers show the grid with openDialog, and closeDialog then either shows a title for the
 * applied filter or turns restriction mode off. A switch button toggles between the grid and the
 * title strip once a filter exists.
 */
package es.welmelio.dgt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.CalendarAdapter;
import es.welmelio.dgt.model.CalendarDay;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QRestriccionesCalendar extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private static final String LOCALE_LANGUAGE = "es";
	private static final String LOCALE_COUNTRY = "ES";
	/**
	 * Number of days shown in the grid: two rows of seven, starting on a Monday.
	 */
	private static final int TWO_WEEKS = 14;
	/**
	 * Days from today, today included, that isWithinSevenDays flags.
	 */
	private static final int WEEK_DAYS_AHEAD = 7;

	/**
	 * EE takes the short weekdays and MMMM the months set in initSimpleDateFormat.
	 */
	private SimpleDateFormat sdfSelectedDateTitle = new SimpleDateFormat("EE',' dd MMMM yyyy", Locale.getDefault());
	private SimpleDateFormat sdfTitle = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

	/**
	 * Day last tapped in the grid; it is applied only when a caller passes it to setFilterDate or
	 * restoreSelectedDate.
	 */
	private Calendar selectedDate;
	/**
	 * Applied filter date; null means nothing is applied, which makes filterDataChanged true and
	 * getFormattedSelectedDate empty.
	 */
	private Calendar filterDate;
	private boolean modoRestriccion = false;

	private View container;
	private View containerHorizontal;
	private View containerVertical;
	private View viewNoData;
	private TextView tvSelectedDateTitle;
	private Button btnSwitchViews;

	private Context context;

	/**
	 * Kept so the switch button can show the no-data view again when it returns to the title
	 * strip.
	 */
	private boolean noData = false;
	private boolean isMapMode = false;

	/**
	 * The call order matters: views exist only after inflation, and setTitle in setGridViewAdapter
	 * uses the symbols set in initSimpleDateFormat.
	 */
	public QRestriccionesCalendar(Context context) {
		super(context);
		this.context = context;
		inflateView();
		initSimpleDateFormat();
		initViews();
		setGridViewAdapter();
	}

	public QRestriccionesCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateView();
		initSimpleDateFormat();
		initViews();
		setGridViewAdapter();
	}

	public Calendar getSelectedDate() {
		return selectedDate;
	}

	public boolean isMapMode() {
		return isMapMode;
	}

	/**
	 * Only re-enables clicks on the switch button; closeDialog reads the mode later.
	 */
	public void setMapMode(boolean isMapMode) {
		this.isMapMode = isMapMode;
		btnSwitchViews.setClickable(true);
	}

	public void setSelectedDate(Calendar selectedDate) {
		this.selectedDate = selectedDate;
	}

	public void setSelectedDate(CalendarDay selectedDate) {
		this.selectedDate = selectedDate.getDate();
	}

	public boolean isModoRestriccion() {
		return modoRestriccion;
	}

	public Calendar getFilterDate() {
		return filterDate;
	}

	public void setFilterDate(Calendar filterDate) {
		this.filterDate = filterDate;
	}

	public void resetFilterDate() {
		this.filterDate = null;
	}

	public void setModoRestriccion(boolean modoRestriccion) {
		this.modoRestriccion = modoRestriccion;
	}

	/**
	 * Turns restriction mode on, shows the grid and hides the title strip and any no-data message.
	 */
	public void openDialog() {
		setModoRestriccion(true);
		showNoData(false);
		containerVertical.setVisibility(View.VISIBLE);
		containerHorizontal.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * With true, the mode and filter are cleared and the widget is hidden; with false, the filter
	 * stays and its title is shown. In both cases the button text goes back to the restrictions
	 * label.
	 */
	public void closeDialog(boolean disableModoRestriccion) {
		if (isMapMode) {
			closeDialogMapMode(disableModoRestriccion);
		} else {
			closeDialogListMode(disableModoRestriccion);
		}
		btnSwitchViews.setText(context.getString(R.string.mapa_trafico_restricciones));
	}

	private void closeDialogMapMode(boolean disableModoRestriccion) {
		if (disableModoRestriccion) {
			setModoRestriccion(false);
			resetFilterDate();
			container.setVisibility(View.GONE);
		} else {
			updateSelectedDateTitle();
			containerVertical.setVisibility(View.GONE);
			containerHorizontal.setVisibility(View.VISIBLE);
			btnSwitchViews.setVisibility(View.VISIBLE);
			btnSwitchViews.setSelected(true);
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike map mode, this leaves the horizontal container as it is and hides the switch button.
	 */
	private void closeDialogListMode(boolean disableModoRestriccion) {
		if (disableModoRestriccion) {
			setModoRestriccion(false);
			resetFilterDate();
			container.setVisibility(View.GONE);
		} else {
			updateSelectedDateTitle();
			containerVertical.setVisibility(View.GONE);
			btnSwitchViews.setVisibility(View.GONE);
		}
	}

	public void updateSelectedDateTitle() {
		tvSelectedDateTitle.setText(getFormattedSelectedDate());
	}

	public void noData(boolean noData) {
		showNoData(noData);
		this.noData = noData;
	}
	
	/**
	 * Applies one date as both filter and selection, so filterDataChanged returns false afterwards
	 * and the title shows that date.
	 */
	public void restoreSelectedDate(Calendar date) {
		modoRestriccion = true;
		setFilterDate(date);
		setSelectedDate(date);
		closeDialog(false);	
	}

	OnClickListener switchViewsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// From the title strip to the grid; the no-data message is hidden while the grid is
			// shown.
			if (containerHorizontal.getVisibility() == View.VISIBLE) {
				containerHorizontal.setVisibility(View.GONE);
				containerVertical.setVisibility(View.VISIBLE);
				btnSwitchViews.setSelected(false);
				btnSwitchViews.setText(context.getString(R.string.mapa_trafico_restricciones_calendar_title));
				showNoData(false);
			} else {
				// The title strip comes back only once a filter has been applied; otherwise the
				// click does nothing.
				if (filterDate != null) {
					if (noData) {
						showNoData(true);
					}
					containerHorizontal.setVisibility(View.VISIBLE);
					containerVertical.setVisibility(View.GONE);
					btnSwitchViews.setSelected(true);
					btnSwitchViews.setText(context.getString(R.string.mapa_trafico_restricciones));
				}
			}
		}
	};

	/** Comprueba si ha cambiado algún dato con respecto al anterior filtro aplicado */
	public boolean filterDataChanged() {
		// True when nothing has been applied yet or the tapped day differs from the applied one;
		// selectedDate must be set before this call.
		return filterDate == null || selectedDate.compareTo(filterDate) != 0;
	}

	public String getFormattedSelectedDate() {
		String date = "";
		// Formats the applied filter, not the tapped day, so the title changes only once a filter
		// is set.
		if (filterDate != null) {
			date = sdfSelectedDateTitle.format(filterDate.getTime());
		}
		return date;
	}

	private void inflateView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.layout_calendar_restricciones,
					this, true);
		}
	}

	private void initSimpleDateFormat() {
		// Index 0 is empty because DateFormatSymbols indexes weekdays by the Calendar constants,
		// SUNDAY = 1 through SATURDAY = 7.
		String[] capitalDays = {
				"", 
				getContext().getString(R.string.calendar_domingo),
				getContext().getString(R.string.calendar_lunes),
				getContext().getString(R.string.calendar_martes),
				getContext().getString(R.string.calendar_miercoles),
				getContext().getString(R.string.calendar_jueves),
				getContext().getString(R.string.calendar_viernes),
				getContext().getString(R.string.calendar_sabado) };
		// Indexed by Calendar.MONTH, with January at 0.
		String[] capitalMonths = { 
				getContext().getString(R.string.calendar_enero),
				getContext().getString(R.string.calendar_febrero),
				getContext().getString(R.string.calendar_marzo),
				getContext().getString(R.string.calendar_abril),
				getContext().getString(R.string.calendar_mayo),
				getContext().getString(R.string.calendar_junio),
				getContext().getString(R.string.calendar_julio),
				getContext().getString(R.string.calendar_agosto),
				getContext().getString(R.string.calendar_septiembre),
				getContext().getString(R.string.calendar_octubre),
				getContext().getString(R.string.calendar_noviembre),
				getContext().getString(R.string.calendar_diciembre) };

		// Starts from the Spanish locale's symbols and overrides only the short weekdays and the
		// month names.
		DateFormatSymbols symbols = new DateFormatSymbols(new Locale(
				LOCALE_LANGUAGE, LOCALE_COUNTRY));
		symbols.setShortWeekdays(capitalDays);
		symbols.setMonths(capitalMonths);

		sdfSelectedDateTitle.setDateFormatSymbols(symbols);
		sdfTitle.setDateFormatSymbols(symbols);
	}

	private void initViews() {
		container = findViewById(R.id.calendar_restricciones_container);
		containerHorizontal = findViewById(R.id.horizontal_container);
		containerVertical = findViewById(R.id.vertical_container);
		viewNoData = findViewById(R.id.no_data);
		tvSelectedDateTitle = (TextView) findViewById(R.id.selected_date_title);
		btnSwitchViews = (Button) findViewById(R.id.btn_switch_views);
		btnSwitchViews.setOnClickListener(switchViewsListener);
	}

	private void setGridViewAdapter() {
		GridView gridView = (GridView) findViewById(R.id.gridview_calendar);
		gridView.setOnItemClickListener(this);
		List<CalendarDay> days = generateCalendar();
		gridView.setAdapter(new CalendarAdapter(getContext(), generateCalendar()));
		// The title comes from the first and last of the fourteen days.
		setTitle(days.get(0), days.get(days.size() - 1));
	}

	private List<CalendarDay> generateCalendar() {
		List<CalendarDay> calendar = new ArrayList<CalendarDay>();

		Calendar rightNow = getCurrentDate();
		Calendar firstDayOfWeek = setFirstDayOfWeek(rightNow);
		for (int i = 0; i < TWO_WEEKS; i++) {

			// A clone is stored because firstDayOfWeek is advanced in place on each pass.
			CalendarDay day = new CalendarDay((Calendar) firstDayOfWeek.clone(), 
					isWithinSevenDays(rightNow, firstDayOfWeek));
			
			calendar.add(day);
			firstDayOfWeek.add(Calendar.DATE, 1);
		}
		return calendar;
	}

	/**
	 * Steps back to Monday: on a Wednesday, DAY_OF_WEEK 4 gives (4 - 2 + 7) % 7 = 2 days back; on
	 * a Sunday, 1 gives 6 days back to the previous Monday; on a Monday it gives 0.
	 */
	private Calendar setFirstDayOfWeek(Calendar today) {
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);

		// Lunes
		int firstDayOfWeek = 2;

		Calendar instance = (Calendar) today.clone();
		// Days elapsed since the last Monday (Sunday counts as the end of the week)
		instance.add(Calendar.DATE, -((dayOfWeek - firstDayOfWeek + 7) % 7));

		return instance;
	}

	/**
	 * Both ends are excluded: the date must be after yesterday and before today plus seven. With
	 * equal cleared times, today through today + 6 pass; on a Wednesday that flags grid positions
	 * 2 to 8.
	 */
	private boolean isWithinSevenDays(Calendar today, Calendar dateToCheck) {
		Calendar instance = (Calendar) today.clone();
		instance.add(Calendar.DAY_OF_WEEK, WEEK_DAYS_AHEAD);
		Date maxDate = instance.getTime();

		instance = (Calendar) today.clone();
		instance.add(Calendar.DAY_OF_WEEK, -1);
		Date minDate = instance.getTime();

		return dateToCheck.getTime().before(maxDate) && dateToCheck.getTime().after(minDate);
	}

	/**
	 * Clears every time-of-day field so all generated days share the same time, which the strict
	 * comparisons in isWithinSevenDays depend on.
	 */
	private Calendar getCurrentDate() {
		Calendar rightNow = Calendar.getInstance();
		rightNow.clear(Calendar.HOUR);
		rightNow.clear(Calendar.HOUR_OF_DAY);
		rightNow.clear(Calendar.AM_PM);
		rightNow.clear(Calendar.MINUTE);
		rightNow.clear(Calendar.SECOND);
		rightNow.clear(Calendar.MILLISECOND);
		return rightNow;
	}
	
	private void setTitle(CalendarDay firstDay, CalendarDay lastDay) {
		TextView textView = (TextView) findViewById(R.id.calendar_title);
		// A grid that crosses a month end, say the 26th to the 8th, shows both month names and the
		// last day's year; a grid within one month uses sdfTitle.
		if (firstDay.getDate().get(Calendar.MONTH) != lastDay.getDate().get(Calendar.MONTH)) {
			textView.setText(new StringBuilder(sdfTitle.getDateFormatSymbols().getMonths()[firstDay.getDate().get(Calendar.MONTH)])
					.append(" ").append("/").append(" ").append (sdfTitle.getDateFormatSymbols().getMonths()[lastDay.getDate().get(Calendar.MONTH)])
					.append(" ").append(lastDay.getDate().get(Calendar.YEAR)).toString());
		} else {
			textView.setText(sdfTitle.format(firstDay.getDate().getTime()));
		}
	}

	private void showNoData(boolean show) {
		if (show) {
			viewNoData.setVisibility(View.VISIBLE);
		} else {
			viewNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only marks the cell and stores the tapped day; the filter stays as it is until a caller
		// applies it.
		CalendarDay day = (CalendarDay) parent.getItemAtPosition(position);
		view.setSelected(true);
		setSelectedDate(day);
	}
}
