/*
 * Lists the turn-by-turn steps of a route stored under "storage_indicaciones_ruta". getSteps
 * concatenates the steps of every leg in order and adds the first leg's start address as the list
 * header and the last leg's end address as the footer. If nothing is stored, or the stored list is
 * empty, the list is hidden and a no-data view is shown instead.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.welmelio.dgt.adapter.IndicacionesAdapter;

import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.route.DirectionsLeg;
import welmelio.mapview.route.DirectionsSteps;
import welmelio.proyect.zero.memory.Storage;

public class IndicacionesActivity extends DGTAbstractActivity
{
	private ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicaciones);
		
		list = (ListView) findViewById(R.id.lista_indicaciones);
		
		TextView header = (TextView) findViewById(R.id.header_text);
		header.setText(getString(R.string.listado_indicaciones));
		
		// getSteps adds the header and footer to the list, so it must run after the list is found
		// and before the adapter is set.
		List<DirectionsSteps> steps = getSteps();
		
		if (steps != null)
			list.setAdapter(new IndicacionesAdapter(context, R.layout.layout_item_indicacion, steps));
		else
		{
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}
	
	
	private List<DirectionsSteps> getSteps()
	{
		// Unchecked cast: whatever is stored under this key is assumed to be a list of legs.
		List<DirectionsLeg> data = (ArrayList<DirectionsLeg>) Storage.getInstance().getObject("storage_indicaciones_ruta");
		
		if (data != null && data.size() > 0)
		{
			this.addHeader(data.get(0).getStartAddress());
			// With a single leg, the header and footer both come from that leg.
			this.addFooter(data.get(data.size()-1).getEndAddress());
			
			List<DirectionsSteps> steps = new ArrayList<DirectionsSteps>();
			
			// Legs with 3 and 2 steps give 5 rows, shown between the header and the footer.
			for (DirectionsLeg leg : data)
			{
				steps.addAll(leg.getSteps());
			}
			
			return steps;
		}
		else
			return null;
	}
	
	private void addHeader(String header)
	{
		TextView headerTV = (TextView) View.inflate(context, R.layout.layout_header_and_footer_indicaciones, null);
		headerTV.setText(header);
		list.addHeaderView(headerTV);
	}
	
	private void addFooter(String footer)
	{
		TextView footerTV = (TextView) View.inflate(context, R.layout.layout_header_and_footer_indicaciones, null);
		footerTV.setText(footer);
		list.addFooterView(footerTV);
	}
}
