/*
 * ViewPager adapter that builds one detail page per Camara, showing its image, road, pk, sentido
 * text and provincia name. The constructor loads the provincia and sentido dictionaries once into
 * HashMaps. instantiateItem uses these maps to turn a camera's provincia id and sentido code into
 * display text. Each page is added to the pager in instantiateItem and removed in destroyItem, and
 * the inflated view is also the key object that isViewFromObject compares. The adapter saves and
 * restores no state.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.framework.library.view.ManagedImageView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Provincias;
import es.welmelio.dgt.model.diccionarios.DicSentido;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class DetalleCamaraAdapter extends PagerAdapter {
	
	private final Context context;
	private final List<Camara> values;
	/**
	 * Lookup tables filled only in the constructor. provincias is keyed by the numeric provincia
	 * id, and sentidos by the sentido code.
	 */
	private HashMap<Long, Provincia> provincias;
	private HashMap<String, DicSentido> sentidos;
	private Drawable defaultDrawable;
	
	public DetalleCamaraAdapter(Context context, List<Camara> values) {
		
		this.values = values;
		this.context = context;
		
		Provincias p = FunctionsDGT.getProvincias(context);
		provincias = p.getProvinciasHashMap();
		
		DicSentidos s = FunctionsDGT.getSentidoIncidencia(context);
		sentidos = s.getHashMapSentidos();
		
		defaultDrawable = context.getResources().getDrawable(R.drawable.camara_trafico_detalle_icon);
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
		View view = inflater.inflate(R.layout.layout_detalle_camara, null);
		
		ManagedImageView image = (ManagedImageView) view.findViewById(R.id.imagen_detalle);
		// Concatenation passes a null image on as the text "null". defaultDrawable is the
		// placeholder while the image loads.
		image.download(""+values.get(position).getImagen(), defaultDrawable);

		TextView displayName = (TextView) view.findViewById(R.id.carretera_detalle);
		displayName.setText(String.valueOf(values.get(position).getCarretera()));
		
		TextView pk = (TextView) view.findViewById(R.id.pk_detalle);
		pk.setText(String.format(context.getString(R.string.listado_trafico_item_camara_pk_text), values.get(position).getPk()));

		String sentidoCamara = values.get(position).getSentido();
		TextView sentido = (TextView) view.findViewById(R.id.sentido);
		// The sentido text is set only for a non-empty code found in the table. Otherwise the
		// layout's own text stays.
		if(sentidoCamara != null && !sentidoCamara.equals("") && sentidos.get(sentidoCamara)!= null) {
			sentido.setText(sentidos.get(sentidoCamara).getSentido());
		}
		
		TextView descripcion = (TextView) view.findViewById(R.id.tv_descripcion);
		// The provincia id string must parse as a long. A bad value is logged and, like an unknown
		// id, leaves provincia null, which is what the description receives.
		String provincia = null;
		try {
			if(provincias.get(Long.parseLong(values.get(position).getProvinciaID()))!=null) {
				provincia = provincias.get(Long.parseLong(values.get(position).getProvinciaID())).getNombre();
			}
		} catch (NumberFormatException e) {
			Functions.log(e);
		}
		descripcion.setText(provincia);
		
		((ViewPager) collection).addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null leaves the pager nothing of this adapter's to keep across recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
