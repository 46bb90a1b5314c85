/*
 * Binds traffic incidents to rows with an icon, a type label, the affected roads and the towns.
 * The constructor loads the type dictionary and a default icon. getView requests each row's icon
 * and fills the text fields through FunctionsDGT helpers, and setData swaps the list that the
 * overrides read.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.framework.library.view.ManagedImageView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.diccionarios.DicTipo;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class RestriccionesAdapter extends ArrayAdapter<Suceso> {

	private Context context;
	private List<Suceso> values;
	/**
	 * Default icon handed to the image view with every download request.
	 */
	private Drawable defaultDrawable;
	private HashMap<String, DicTipo> tipos;
	
	public RestriccionesAdapter(Context context, int textViewResourceId, List<Suceso> values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
		DicTipos t = FunctionsDGT.getTipoIncidencia(context);
		tipos = t.getHashMapTipos();
		defaultDrawable = context.getResources().getDrawable(R.drawable.icon_retencion);
	}
	
	/**
	 * Only this field changes, not the list passed to super.
	 */
	public void setData(List<Suceso> values){
		this.values = values;
	}
	
	@Override
	public Suceso getItem(int position) {
		return values.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return values != null ? values.size() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and the row is returned as far as it was bound.
		try {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_listado_trafico_item_incidencia, null);
			}
			Suceso incidencia = values.get(position);
			ManagedImageView imageView = (ManagedImageView) convertView.findViewById(R.id.image_incidencia);
			
			// The icon address is built from the incident's icon file name, and the default
			// drawable is passed alongside it.
			imageView.download("http://infocar.dgt.es/etraffic/img/iconosIncitar/"+incidencia.getIcono(), defaultDrawable);
			String s;
			// The tipo code is upper-cased before the lookup. An empty or unknown code clears the
			// label.
			TextView tvTipo = (TextView) convertView.findViewById(R.id.tv_tipo);
			if((s = incidencia.getTipo()) != null && !s.equals("") && tipos.get(incidencia.getTipo().toUpperCase()) != null){
				tvTipo.setText(tipos.get(incidencia.getTipo().toUpperCase()).getTipo());
				// setSelected(true) is what lets a marquee-ellipsized TextView scroll long text.
				tvTipo.setSelected(true);
			} else {
				tvTipo.setText("");
			}
			String str = FunctionsDGT.getCarreteras(incidencia);
			TextView tvCarreteras = (TextView) convertView.findViewById(R.id.tv_carreteras);
			// Empty road and town strings hide their views. The helpers' results are compared
			// directly, so they are expected never to be null.
			if (str.equals("")){
				tvCarreteras.setVisibility(View.GONE);;
			} else {
				tvCarreteras.setText(str);
				tvCarreteras.setSelected(true);
				tvCarreteras.setVisibility(View.VISIBLE);
			}
			str = FunctionsDGT.getPoblaciones(incidencia);
			
			TextView tvLocalizacion = (TextView) convertView.findViewById(R.id.tv_localizacion);
			if (str.equals("")){
				tvLocalizacion.setVisibility(View.GONE);
			} else {
				tvLocalizacion.setText(str);
				tvLocalizacion.setSelected(true);
				tvLocalizacion.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Functions.log(e);
		}
		return convertView;
	}
}
