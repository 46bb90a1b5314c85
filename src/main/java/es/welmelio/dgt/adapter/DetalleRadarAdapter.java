/*
 * Shows radar details as ViewPager pages, one per radar, with road, kilometre point, direction and
 * province name. The constructor loads the province map, keyed by numeric id, and the direction
 * dictionary once. instantiateItem reads both for every page it builds.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Provincias;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.diccionarios.DicSentido;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class DetalleRadarAdapter extends PagerAdapter {

	private final Context context;
	private final List<Radar> values;
	/**
	 * Keyed by province id as a Long, so the radar's string id is parsed before lookup.
	 */
	private HashMap<Long, Provincia> provincias;
	private HashMap<String, DicSentido> sentidos;
	
	
	public DetalleRadarAdapter(Context context, List<Radar> values) {
		this.values = values;
		this.context = context;

		Provincias p = FunctionsDGT.getProvincias(context);
		provincias = p.getProvinciasHashMap();			
		
		DicSentidos s = FunctionsDGT.getSentidoIncidencia(context);
		sentidos = s.getHashMapSentidos();

	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return values.size();
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflated without a parent and added to the pager at index 0 below.
		View view = inflater.inflate(R.layout.layout_detalle_radar, null);
		
		//Carretera
		TextView tv_carretera = (TextView) view.findViewById(R.id.carretera);
		tv_carretera.setText(values.get(position).getCarretera());
		
		TextView tv_pk = (TextView) view.findViewById(R.id.punto_kilometrico);
		tv_pk.setText(values.get(position).getPk());
		
		String sentido = values.get(position).getSentido();
		
		TextView tv_sentido = (TextView) view.findViewById(R.id.sentido);
		
		// Direction text is set only for a non-empty code found in the dictionary as given, with
		// no uppercasing. Otherwise the layout's own text stays.
		if(sentido != null && !sentido.equals("") && sentidos.get(sentido) != null) {
			tv_sentido.setText(sentidos.get(sentido).getSentido());
		}
		
		String nombreProv = null;
			
		// A non-numeric province id throws NumberFormatException, which is logged. The name then
		// stays null and the province field shows empty text, as does an id missing from the map.
		try {
			if(provincias.get(Long.parseLong(values.get(position).getProvinciaID())) != null) {
				nombreProv = provincias.get(Long.parseLong(values.get(position).getProvinciaID())).getNombre();
			}
		} catch (NumberFormatException nfe) {
			Functions.log(nfe);
		}
		
		TextView tv_prov = (TextView) view.findViewById(R.id.provincia);
		tv_prov.setText(nombreProv);
		
		((ViewPager) collection).addView(view, 0);
		
		// The view itself is the page key that isViewFromObject compares by identity and
		// destroyItem removes.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is kept, so nothing is saved and restoreState does nothing.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
