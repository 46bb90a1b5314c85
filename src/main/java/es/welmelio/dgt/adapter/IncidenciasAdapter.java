/*
 * Fills incident list rows with an icon, start date, type name, road, kilometre points and
 * locations. getView reuses a recycled row when one is passed in, so each field is set or has its
 * visibility reset on every call. The icon category comes from ordered checks against the incident
 * filter lists and is combined with the incident level. A failure while choosing the icon falls
 * back to the legend icon. Any other failure is logged, and the row is returned filled as far as
 * it got.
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
import es.welmelio.dgt.model.FiltrosIncidencia;
import es.welmelio.dgt.model.IncidenciasDrawableIds;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.diccionarios.DicTipo;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.util.Functions;

public class IncidenciasAdapter extends ArrayAdapter<Suceso> {

	private final Context context;
	/**
	 * Not final because setData replaces it.
	 */
	private List<Suceso> values;
	private final HashMap<String, DicTipo> tipos;
	private final boolean restriccionMode;
	private final FiltrosIncidencia filtros;
	private final Drawable defaultDrawable;

	public IncidenciasAdapter(Context context, int textViewResourceId, List<Suceso> values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
		this.restriccionMode = false;

		DicTipos t = FunctionsDGT.getTipoIncidencia(context);
		tipos = t.getHashMapTipos();
		
		filtros = FunctionsDGT.getFiltrosIncidencias(context);
		defaultDrawable = context.getResources().getDrawable(R.drawable.icon_leyenda_incidencias);
	}
	
	public IncidenciasAdapter(Context context, int textViewResourceId, List<Suceso> values, boolean modoRestriccion) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
		this.restriccionMode = modoRestriccion;

		DicTipos t = FunctionsDGT.getTipoIncidencia(context);
		tipos = t.getHashMapTipos();
		
		filtros = FunctionsDGT.getFiltrosIncidencias(context);
		defaultDrawable = context.getResources().getDrawable(R.drawable.icon_leyenda_incidencias);
	}
	
	/**
	 * Swaps only the list this class reads in getCount, getItem and getView. The superclass keeps
	 * the list given to the constructor.
	 */
	public void setData(List<Suceso> data) {
		this.values = data;
	}

	@Override
	public Suceso getItem(int position) {
		return values.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return values != null ? values.size() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the incident.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			// Inflates a new row only when there is no recycled row to reuse.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_listado_trafico_item_incidencia, null);
			}
			
			Suceso item = values.get(position);
		
			
			ManagedImageView imageView = (ManagedImageView)convertView.findViewById(R.id.image_incidencia);
			try {
				Constants.DataType dataType = null;
				// The first matching filter list wins, in this order: weather (PUERTOS for subtype
				// SFL or RIC at singularity P3.42, else METEO), events, retentions, works, REG in
				// restriction mode, then other.
				if(filtros.getMeteorologicas().contains(item.getTipo())) {
					if ((item.getSubtipo().equalsIgnoreCase("SFL") || item.getSubtipo().equalsIgnoreCase("RIC")) && item.getSingularidad().equalsIgnoreCase("P3.42")) {
						dataType = Constants.DataType.PUERTOS;
					} else{
						dataType = Constants.DataType.METEO;
					}				
				} else if(filtros.getEventos().contains(item.getTipo())) {
					dataType = Constants.DataType.EVENTOS;
				} else if(filtros.getRetenciones().contains(item.getTipo())) {
					dataType = Constants.DataType.RETENCIONES;
				} else if(filtros.getObras().contains(item.getTipo())) {
					dataType = Constants.DataType.OBRAS;
				} else if(item.getTipo().equals("REG") && restriccionMode) {
					dataType = Constants.DataType.RESTRICCIONES;
				} else {
					dataType = Constants.DataType.OTROS;
				}
				
				// The icon key is the category's display name, an underscore, and the level's
				// display name. Any exception while building it lands in the catch below.
				imageView.setImageDrawable(context.getResources().getDrawable(IncidenciasDrawableIds.icons.get(dataType.displayName() + "_" + getNivelIncidencia(item))));
				
			} catch(Exception e) {
				Functions.log(e);
				// The legend icon loaded in the constructor replaces the category icon.
				imageView.setImageDrawable(defaultDrawable);
			}			
			
			// Tipo
			String categoria = item.getTipo();
			
			// Establecemos la fecha de comienzo
			TextView tv_fechaInicio = (TextView) convertView.findViewById(R.id.tv_fecha_inicio);		
			if (item.getFechaHoraIni() != null && !item.getFechaHoraIni().equals("")) {
				tv_fechaInicio.setText(item.getFechaHoraIni());
			} else {
				// Cleared rather than hidden, so a reused row does not keep an earlier incident's
				// date.
				tv_fechaInicio.setText("");
			}
			
			// Uses the same uppercase dictionary lookup as the detail pager. With no match, the
			// text is blanked instead of hidden.
			if (categoria != null && !categoria.equals("") && tipos.get(item.getTipo().toUpperCase()) != null) {
				TextView tipoIncidencia = (TextView) convertView.findViewById(R.id.tv_tipo);
				tipoIncidencia.setText(tipos.get(item.getTipo().toUpperCase()).getTipo());
				tipoIncidencia.setSelected(true);
			} else {
				((TextView) convertView.findViewById(R.id.tv_tipo)).setText("");
			}			
			
			// Carretera
			String carreteras = FunctionsDGT.getCarreteras(item);
			TextView carreteraTV = (TextView) convertView.findViewById(R.id.tv_carreteras);
			if (carreteras.equals("")) {
				carreteraTV.setVisibility(View.GONE);
			} else {
				carreteraTV.setText(carreteras);
				carreteraTV.setSelected(true);
				// Made visible again because a reused row may have had it hidden.
				carreteraTV.setVisibility(View.VISIBLE);
			}
			
			// PK
			TextView pkTV = (TextView) convertView.findViewById(R.id.tv_pk);
			if (item.getPuntos() != null && item.getPuntos().size() > 0) {
				// Kilometre text starts from the last point. With two or more points, the first
				// point's value follows after " - ", so points with kilometre values 10 and 25
				// give "25 - 10".
				String pk = item.getPuntos().get(item.getPuntos().size() - 1).getPk();
				
				// Si hay un 2º punto
				if (item.getPuntos().size() > 1) {
					pk += " " + "-" + " " + item.getPuntos().get(0).getPk();			
				}
				if (pk.equals("")) {
					pkTV.setVisibility(View.GONE);
				} else {
					// The formatted string resource is used only when a road is also shown.
					// Without a road, the bare kilometre text is set.
					if (!carreteras.equals("")) {
						pkTV.setText(String.format(context.getString(R.string.listado_trafico_item_incidencia_pk), pk));
					} else {
						pkTV.setText(pk);
					}
					pkTV.setVisibility(View.VISIBLE);
				}
			} else {
				pkTV.setVisibility(View.GONE);
			}

			// Localización
			String localizacion = FunctionsDGT.getPoblaciones(item);
			TextView localizacionTV = (TextView) convertView.findViewById(R.id.tv_localizacion);
			// Empty location text hides the field, and non-empty text shows it again.
			if (localizacion.equals("")) {
				localizacionTV.setVisibility(View.GONE);
			} else {
				localizacionTV.setText(localizacion);
				localizacionTV.setSelected(true);
				localizacionTV.setVisibility(View.VISIBLE);
			}
			
		} catch(Exception e) {
			// Logged and swallowed so one bad incident does not break the list. The row keeps
			// whatever was filled before the failure.
			Functions.log(e);
		}
		 
		return convertView;
	}

	/**
	 * Returns the level name used as the suffix of the icon key.
	 */
	public String getNivelIncidencia(Suceso suceso){
		return (suceso.getNivelEnum().displayName());		
	}		

}
