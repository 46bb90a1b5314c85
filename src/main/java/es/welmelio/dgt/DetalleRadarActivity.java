/*
 * Shows a swipeable pager of radar details taken from the shared storage entry
 * "storage_radares_filtrados", opened at the index passed in the intent, with a "page n of total"
 * label kept in step with the pager. onCreate picks one of two layouts depending on whether the
 * map or route screen started it, and only the listing layout gets a header title. The list is
 * sorted before the adapter and label use it. A touch down on the container closes the screen, and
 * the activity finishes at once if nothing is stored.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import es.welmelio.dgt.adapter.DetalleRadarAdapter;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.util.Analytics;

import java.util.Collections;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

public class DetalleRadarActivity extends DGTAbstractActivity
{
	private TextView pageIndex;
	private Radares radares;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getCallingActivity is only non-null when this screen was started for a result, so any
		// other launch falls to the listing layout.
		if (getCallingActivity() != null &&	(getCallingActivity().getClassName().equals(MapaTraficoActivity.class.getName())
				|| getCallingActivity().getClassName().equals(MiRutaActivity.class.getName())))
			setContentView(R.layout.activity_detalle_radares_mapa);
		else
		{
			setContentView(R.layout.activity_detalle_radares_listado);
			TextView header = (TextView) findViewById(R.id.header_text);
			header.setText(getString(R.string.detalle_radar));
		}
		
		View container = findViewById(R.id.container);
		// Only some layouts may contain the container view, hence the null check before attaching
		// the close-on-touch listener.
		if (container != null)
			container.setOnTouchListener(this.onTouchListener);
		
		int index = Functions.getExtraInt("extra_index", getIntent().getExtras());
		
		// An index of -1 is treated as absent and falls back to the first page.
		if (index == -1)
			index = 0;
		
		radares = (Radares) Storage.getInstance().getObject("storage_radares_filtrados");
		
		if (radares != null)
		{
			// Sorting happens before the adapter, label and setCurrentItem use the list, so the
			// passed index selects a position in the comparator's order.
			Collections.sort(radares.getRadares(), Radar.comparadorRadar);
			
			pageIndex = (TextView) findViewById(R.id.page_index);
			// The label is 1-based: index 2 in a list of 10 radars shows 3 and 10.
			pageIndex.setText(String.format(getString(R.string.detalle_radar_page_index), (index+1), radares.getRadares().size()));
			
			ViewPager pager = (ViewPager) findViewById(R.id.pager_detalle);
			
			DetalleRadarAdapter adapter = new DetalleRadarAdapter(context, radares.getRadares());
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(this.pageChangeListener);
			
			pager.setCurrentItem(index);
		}
		else
			finish();
	}

	/**
	 * Reads pageIndex and radares, which onCreate only sets when a stored list exists; the pager
	 * only exists with this listener in that case.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		public void onPageSelected(int position)
		{
			pageIndex.setText(String.format(getString(R.string.detalle_radar_page_index), (position+1), radares.getRadares().size()));
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
		public void onPageScrollStateChanged(int position){}
	};
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{		
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				finish();
			}
			
			// Returning false leaves the event unconsumed; the finish on ACTION_DOWN already
			// closes the screen on the first press.
			return false;
		}
	};
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Analytics.getInstance().onEvent("PANTALLA_DETALLE_RADAR");
	}
}
