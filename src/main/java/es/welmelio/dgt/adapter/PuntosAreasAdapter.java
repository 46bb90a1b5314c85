/*
 * Fills one list row from either an Area or, for any other item, a Tramo, using a single row
 * layout for both. The constructor loads province and autonomous-community lookup tables once,
 * keyed by numeric code, and getView reads them for every Area row. Area rows show a place name
 * and a town, and hide the kilometre-point and direction blocks. Tramo rows show the road, the
 * kilometre range, the direction and a start–end location.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.ComunidadAutonoma;
import es.welmelio.dgt.model.ComunidadesAutonomas;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Provincias;
import es.welmelio.dgt.model.Tramo;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * T is bound to IModel, yet getView handles only Area and Tramo: any element that is not an Area
 * is cast to Tramo.
 */
public class PuntosAreasAdapter<T extends IModel> extends ArrayAdapter<T> {
	
	private Context context;
	private List<T> objects;
	/**
	 * Built once in the constructor and keyed by the parsed numeric code, so binding a row needs
	 * no further loading.
	 */
	private HashMap<Long, Provincia> provincias;
	private HashMap<Long, ComunidadAutonoma> comunidades;
	
	
	public PuntosAreasAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		Provincias p = FunctionsDGT.getProvincias(context);
		provincias = p.getProvinciasHashMap();
		ComunidadesAutonomas c = FunctionsDGT.getComunidadesAutonomas(context);
		comunidades = c.getComunidadesAutonomasHashMap();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each branch sets or hides every part it owns. Otherwise a view
		// last used for a Tramo row would keep its kilometre point and direction.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_detalle_incidencia_list_item, null);
		}
		String text;
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView localizacion = (TextView) convertView.findViewById(R.id.tv_localizacion);
		
		if(objects.get(position) instanceof Area){
			Area area = ((Area)objects.get(position));
			text = null;
			// Fall back from province to autonomous community to country when a code is not numeric
			try {
				// A numeric province code that is missing from the table leaves text null with no
				// fallback. Only a parse failure moves on to the community code: "28" found gives
				// that province's name, while "X" tries the community.
				if(provincias.get(Long.parseLong(area.getCodProvincia())) != null)
					text = provincias.get(Long.parseLong(area.getCodProvincia())).getNombre();
			} catch(NumberFormatException e){
				try {
					if(comunidades.get(Long.parseLong(area.getComunidadAutonomaCod())) != null)
						text = comunidades.get(Long.parseLong(area.getComunidadAutonomaCod())).getNombre();
				} catch(NumberFormatException ex){
					if(area.getPais() != null && !area.getPais().equals(""))
						text = area.getPais();
				}
			}
			// Only this branch sets the title to VISIBLE. The empty branch clears the text and
			// leaves visibility as it was.
			if (text != null && !text.equals("")){
				title.setText(text);
				title.setVisibility(View.VISIBLE);
			} else {
				title.setText("");
			}
			text = area.getPoblacion();
			if (text != null && !text.equals("")){
				localizacion.setText(text);
				convertView.findViewById(R.id.localizacion_container).setVisibility(View.VISIBLE);
			} else {
				localizacion.setText("");
				convertView.findViewById(R.id.localizacion_container).setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.punto_kilometrico_container).setVisibility(View.GONE);
			convertView.findViewById(R.id.sentido_container).setVisibility(View.GONE);
		} else {
			Tramo tramo = ((Tramo)objects.get(position));
			text = tramo.getCarretera();
			if (text != null && !text.equals(""))
				title.setText(text);
			if (text != null && !text.equals(""))
				title.setText(text);
			else
				title.setText("");
			// With a final point, the resource format receives start and end; otherwise the start
			// alone is shown. A null start with no end hides the block.
			if(tramo.getPkFinal() != null)
				text = String.format(context.getString(R.string.detalle_incidencia_pk_text), tramo.getPkInicial(), tramo.getPkFinal());
			else
				text = tramo.getPkInicial();
			TextView textView = (TextView) convertView.findViewById(R.id.tv_punto_kilometrico);
			if (text != null && !text.equals("")){
				textView.setText(text);
				convertView.findViewById(R.id.punto_kilometrico_container).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.punto_kilometrico_container).setVisibility(View.GONE);
			}
			text = tramo.getSentido();
			textView = (TextView) convertView.findViewById(R.id.tv_sentido);
			// The values "NO APLICA" and "DESCONOCIDO", in any letter case, hide the direction
			// just as an empty value does.
			if (text != null && !text.equals("") && !text.equalsIgnoreCase("NO APLICA") && !text.equalsIgnoreCase("DESCONOCIDO")){
				textView.setText(text);
				convertView.findViewById(R.id.sentido_container).setVisibility(View.VISIBLE);
			} else {
				textView.setText("");
				convertView.findViewById(R.id.sentido_container).setVisibility(View.GONE);
			}
			
			// The end location gets a " - " prefix, so start "A" and end "B" give "A - B", and an
			// end with no start gives " - B".
			text = tramo.getLocalizacionFinal();
			if (text != null && !text.equals(""))
				text = " - " + text;
			else
				text = "";
			
			// The result is empty only when there is no start and no end location.
			String inicial = tramo.getLocalizacionInicial();
			text = (inicial != null ? inicial : "")+text;
			if (text != null && !text.equals("")){
				localizacion.setText(text);
				convertView.findViewById(R.id.localizacion_container).setVisibility(View.VISIBLE);
			} else {
				localizacion.setText("");
				convertView.findViewById(R.id.localizacion_container).setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
