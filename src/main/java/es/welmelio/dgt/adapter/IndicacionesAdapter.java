/*
 * Fills route step rows with each step's distance, duration and instruction text, reusing recycled
 * rows when given.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;

import java.util.List;

import welmelio.mapview.route.DirectionsSteps;

public class IndicacionesAdapter extends ArrayAdapter<DirectionsSteps> {

	List<DirectionsSteps> data;
	/**
	 * Used as the row layout to inflate, not as a text view id.
	 */
	int textViewResourceId;

	public IndicacionesAdapter(Context context, int textViewResourceId, List<DirectionsSteps> objects) {
		super(context, textViewResourceId, objects);
		this.data = objects;
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as is, and all three text fields are overwritten below.
		if(convertView == null)
			convertView = View.inflate(getContext(), textViewResourceId, null);
		
		DirectionsSteps item = data.get(position);
		
		TextView tv_distancia = (TextView) convertView.findViewById(R.id.tv_distancia);
		tv_distancia.setText(item.getDistance().getText());
		
		TextView tv_duracion = (TextView) convertView.findViewById(R.id.tv_duracion);
		tv_duracion.setText(item.getDuration().getText());
		
		TextView tv_instrucciones = (TextView) convertView.findViewById(R.id.tv_instrucciones);
		// Instructions arrive as HTML. They are trimmed and rendered with Html.fromHtml so the
		// markup shows as styled text.
		tv_instrucciones.setText(Html.fromHtml(item.getHtml_instructions().trim()));
		
		return convertView;
	}
}
