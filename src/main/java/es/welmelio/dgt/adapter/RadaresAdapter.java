/*
 * Binds radar entries to rows that show the road, the kilometre point and a direction label. Each
 * radar's direction code is translated through a dictionary loaded once in the constructor.
 * setData swaps the list that getItem, getCount and getView read.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.diccionarios.DicSentido;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

public class RadaresAdapter extends ArrayAdapter<Radar> {

	private Context context;
	private List<Radar> values;
	/**
	 * Direction dictionary keyed by the radar's sentido code.
	 */
	private HashMap<String, DicSentido> sentidos;
	
	public RadaresAdapter(Context context, int textViewResourceId, List<Radar> values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
		DicSentidos s = FunctionsDGT.getSentidoIncidencia(context);
		sentidos = s.getHashMapSentidos();
	}
	
	/**
	 * Replaces only this field, not the list passed to super, and no refresh is triggered here.
	 */
	public void setData(List<Radar> values){
		this.values = values;
	}
	
	@Override
	public Radar getItem(int position) {
		return values.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return values != null ? values.size() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_listado_trafico_item_radar, null);
        }
		TextView textView = (TextView) convertView.findViewById(R.id.carretera);
		// String.valueOf converts the values to text whatever their type.
		textView.setText(String.valueOf(values.get(position).getCarretera()));
		textView = (TextView) convertView.findViewById(R.id.pk);
		textView.setText(String.valueOf(values.get(position).getPk()));
		
		String s = values.get(position).getSentido();
		
		textView = (TextView) convertView.findViewById(R.id.sentido);
		// A null, empty or unknown code hides the direction.
		textView.setVisibility(View.GONE);
		// The label stays GONE unless the dictionary exists and holds the code; a code with no
		// entry leaves it hidden.
		if(s != null && !s.equals("")){
			if(sentidos != null){
				if(sentidos.get(s) != null){
					textView.setText(sentidos.get(s).getSentido());
					textView.setVisibility(View.VISIBLE);
				}
			}
        } else
        	textView.setVisibility(View.GONE);
		
		return convertView;
	}
}
