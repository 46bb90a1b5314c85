/*
 * Builds one ViewPager page per incident. Each page shows the incident's icon, road, type, road
 * condition, start and end dates, and a list of road sections and areas. The constructors load the
 * type, road condition, singularity and event dictionaries and the incident filters once, and
 * every page reuses them. Code lookups uppercase the incident's codes before looking them up.
 * instantiateItem inflates a page and hides each block whose data is empty or has no dictionary
 * match. It then passes the sections from crearTramo, plus the incident's areas, to a
 * PuntosAreasAdapter for the inner list. destroyItem and isViewFromObject both work on the same
 * view object that instantiateItem returns.
 */
package es.welmelio.dgt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.library.view.ManagedImageView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.model.FiltrosIncidencia;
import es.welmelio.dgt.model.IncidenciasDrawableIds;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.Tramo;
import es.welmelio.dgt.model.diccionarios.DicSingularidad;
import es.welmelio.dgt.model.diccionarios.DicSingularidades;
import es.welmelio.dgt.model.diccionarios.DicSuceso;
import es.welmelio.dgt.model.diccionarios.DicSucesos;
import es.welmelio.dgt.model.diccionarios.DicTipo;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.model.diccionarios.DicVialidad;
import es.welmelio.dgt.model.diccionarios.DicVialidades;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DetalleIncidenciaAdapter extends PagerAdapter {
	
	private final Context context;
	private final List<Suceso> values;
	
	/**
	 * These dictionaries are keyed by code. The lookups below call toUpperCase on the incident's
	 * type, subtype and singularity codes before calling get.
	 */
	private final HashMap<String, DicTipo> tipoDictionary;
	private final HashMap<String, DicVialidad> vialidadDictionary;
	private final HashMap<String, DicSingularidad> singularidadDictionary;
	private final HashMap<String, DicSuceso> sucesoDictionary;
	/**
	 * When true, incidents whose type is REG get the restrictions icon instead of falling through
	 * to the "other" category.
	 */
	private final boolean modoRestriccion;
	private final FiltrosIncidencia filtros;
	/**
	 * Loaded once here for the fallback branch of getDrawable.
	 */
	private final Drawable defaultDrawable;
	
	/**
	 * Does the same setup as the three-argument constructor, with restriction mode off.
	 */
	public DetalleIncidenciaAdapter(Context context, List<Suceso> values) {
		this.values = values;
		this.context = context;
		this.modoRestriccion = false;
		
		DicTipos tipos = FunctionsDGT.getTipoIncidencia(context);	
		this.tipoDictionary = tipos.getHashMapTipos();
		
		DicVialidades vialidades = FunctionsDGT.getVialidadesIncidencia(context);
		this.vialidadDictionary = vialidades.getHashMapVialidades();
				
		DicSingularidades singularidades = FunctionsDGT.getSingularidadIncidencia(context);
		this.singularidadDictionary = singularidades.getHashMapSingularidades();
		
		DicSucesos sucesos = FunctionsDGT.getSucesoIncidencia(context);
		this.sucesoDictionary = sucesos.getHashMapSucesos();
		
		this.filtros = FunctionsDGT.getFiltrosIncidencias(context);
		
		this.defaultDrawable = context.getResources().getDrawable(R.drawable.icon_leyenda_incidencias);
	}
	
	public DetalleIncidenciaAdapter(Context context, List<Suceso> values, boolean modoRestriccion) {
		this.values = values;
		this.context = context;
		this.modoRestriccion = modoRestriccion;
		
		DicTipos tipos = FunctionsDGT.getTipoIncidencia(context);	
		this.tipoDictionary = tipos.getHashMapTipos();
		
		DicVialidades vialidades = FunctionsDGT.getVialidadesIncidencia(context);
		this.vialidadDictionary = vialidades.getHashMapVialidades();
				
		DicSingularidades singularidades = FunctionsDGT.getSingularidadIncidencia(context);
		this.singularidadDictionary = singularidades.getHashMapSingularidades();
		
		DicSucesos sucesos = FunctionsDGT.getSucesoIncidencia(context);
		this.sucesoDictionary = sucesos.getHashMapSucesos();
		
		this.filtros = FunctionsDGT.getFiltrosIncidencias(context);
		
		this.defaultDrawable = context.getResources().getDrawable(R.drawable.icon_leyenda_incidencias);
	}

	/**
	 * The object passed in is the page view returned by instantiateItem, so it can be removed from
	 * the pager directly.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
		
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// One page per incident in the list given to the constructor.
		return values.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		Suceso item = values.get(position);
		
		// Inflated without a parent. The view is attached to the pager at the end of this method.
		View view = View.inflate(context, R.layout.layout_detalle_incidencia_item, null);
		
		//Establecemos la imagen
		ManagedImageView imageView = (ManagedImageView)view.findViewById(R.id.image);
		// The icon category and level come from getDrawable.
		imageView.setImageDrawable(getDrawable(item));
		
		//Establecemos el tipo de incidencia
		if(item.getCategoria() != null && !item.getCategoria().equals("") && item.getTipo() != null && tipoDictionary.get(item.getTipo().toUpperCase()) != null) {
			TextView tv = (TextView)view.findViewById(R.id.tv_caracter);
			tv.setText(tipoDictionary.get(item.getTipo().toUpperCase()).getTipo());
			tv.setSelected(true);
		} else {
			view.findViewById(R.id.caracter_container).setVisibility(View.GONE);			
		}
				
		//Establecemos la carretera
		String carreteras = FunctionsDGT.getCarreteras(item);
		// An empty road string hides the road block. Otherwise the road text goes through
		// appendSingularidad, which may add a singular point name.
		if(carreteras.equals("")) {
			view.findViewById(R.id.carreteras_container).setVisibility(View.GONE);
		} else {
			TextView tv = (TextView)view.findViewById(R.id.tv_carretera);
			tv.setText(appendSingularidad(item, carreteras));
			tv.setSelected(true);
		}
		
		//Establecemos el tipo
		if(item.getTipo() != null && !item.getTipo().equals("") && tipoDictionary.get(item.getTipo().toUpperCase()) != null) {
			TextView tv = (TextView)view.findViewById(R.id.tv_tipo);
			tv.setText(tipoDictionary.get(item.getTipo().toUpperCase()).getTipo());
			
			if(item.getSubtipo() != null && !item.getSubtipo().equals("") && sucesoDictionary != null && sucesoDictionary.get(item.getSubtipo().toUpperCase()) != null) {
				
				// The subtype name is appended in parentheses. A type named T with subtype S
				// therefore reads "T (S)", and the separate subtype block stays hidden.
				tv.setText(tv.getText() + " (" + sucesoDictionary.get(item.getSubtipo().toUpperCase()).getSuceso() +")");
			}
		} else {
			view.findViewById(R.id.tipo_container).setVisibility(View.GONE);
		}
		
		//Ocultamos el subtipo
		view.findViewById(R.id.subtipo_container).setVisibility(View.GONE);	
		
		//Establecemos la vialidad
		String vialidad = FunctionsDGT.getVialidades(vialidadDictionary, item);
		// getVialidades resolves the road condition text through the dictionary. An empty result
		// hides its block.
		if(vialidad.equals("")) {
			view.findViewById(R.id.vialidad_container).setVisibility(View.GONE);
		} else {
			TextView tv = (TextView)view.findViewById(R.id.tv_vialidad);
			tv.setText(vialidad);
			tv.setSelected(true);
		}
				
		//Establecemos la fecha de inicio
		if(item.getFechaHoraIni() != null && !item.getFechaHoraIni().equals("")) {
			TextView tv = (TextView)view.findViewById(R.id.tv_fecha_inicio);
			tv.setText(item.getFechaHoraIni());
		} else {
			view.findViewById(R.id.fecha_inicio_container).setVisibility(View.GONE);
		}
		
		//Establecemos la fecha de fin
		if(item.getFechaHoraFin() != null && !item.getFechaHoraFin().equals("")) {
			TextView tv = (TextView)view.findViewById(R.id.tv_fecha_fin);
			tv.setText(item.getFechaHoraFin());
		} else {
			view.findViewById(R.id.fecha_fin_container).setVisibility(View.GONE);
		}
		
		//Establecemos los puntos y las áreas
		List<IModel> data = new ArrayList<IModel>();
		// Sections are built only when there are points, and they come before the areas in the
		// inner list.
		if(item.getPuntos() != null && item.getPuntos().size() > 0) {
			List<Tramo> tramos = crearTramo(item);
			for (Tramo tramo : tramos) {
				data.add(tramo);
			}
		}
		
		// Areas follow the sections. An incident with three points and two areas lists two
		// sections, then two areas.
		data.addAll(item.getAreas());
		
		ListView listView = (ListView)view.findViewById(R.id.lista_puntos_y_areas);
		
		// Each row of the inner list is either a Tramo or an area, both typed as IModel.
		PuntosAreasAdapter adapter = new PuntosAreasAdapter(context, R.layout.layout_detalle_incidencia_list_item, data);
		
		listView.setAdapter(adapter);
		((ViewPager) collection).addView(view);
		
		// The returned view is the key object the pager later passes to isViewFromObject and
		// destroyItem.
		return view;
	}
	
	/**
	 * Fills the road text and the singularity's point name into the two placeholders of a string
	 * resource. The two singularity codes tested first, and any code not in the dictionary, return
	 * the road text unchanged.
	 */
	private String appendSingularidad(Suceso suceso, String carreteras){
		
		String singularidad = suceso.getSingularidad().toUpperCase();		
		boolean puntoProvinciaCiudad = singularidad.equals("\u00d10.0") || singularidad.equals("\u00d10.1");
		
		if(!puntoProvinciaCiudad && singularidadDictionary.get(singularidad) != null) {
			return String.format(context.getString(R.string.detalle_incidencia_carretera_y_singularidad), carreteras, singularidadDictionary.get(singularidad.toUpperCase()).getPuntoSingular());
		} else {
			return carreteras;
		}
	}
	/**
	 * A single point gives one section with only start data. Two or more points are read two at a
	 * time, so six points give three sections and three points give two.
	 */
	private List<Tramo> crearTramo(Suceso suceso) {
		List<Tramo> tramos = new ArrayList<Tramo>();
		Tramo tramo = new Tramo();
		
		List<Punto> puntos = suceso.getPuntos();
		
		if(puntos != null && puntos.size() > 0) {

			if(puntos.size() > 1) {
				// Los puntos vienen por parejas: cada tramo va del segundo punto al primero
				int idx = 0;
				while (idx < puntos.size()) {
					Punto puntoInicial = puntos.get(idx);
					// An odd last point makes a section of its own, as a lone point does.
					Punto puntoFinal = idx + 1 < puntos.size() ? puntos.get(idx+1) : null;
									
					tramo = puntoFinal != null ? rellenarDatosTramo(puntoFinal, puntoInicial) : rellenarDatosTramo(puntoInicial, null);
					tramos.add(tramo);
					// Steps by two so each pair is used once. With five points, idx takes 0, 2 and
					// 4, and the last pass has no end point.
					idx+=2;
				}
			} else {
				Punto puntoInicial = puntos.get(0);

				tramo = rellenarDatosTramo(puntoInicial, null);
				tramos.add(tramo);
			}
			
			
		}
		
		return tramos;
	}
	
	/**
	 * Copies the start point's kilometre point, town, direction and road. The end point adds only
	 * its kilometre point and town, so a null end leaves those two fields unset.
	 */
	private Tramo rellenarDatosTramo(Punto puntoInicial, Punto puntoFinal) {
		Tramo tramo = new Tramo();
		
		tramo.setPkInicial(puntoInicial.getPk());
		tramo.setLocalizacionInicial(puntoInicial.getPoblacion());
		tramo.setSentido(puntoInicial.getSentido());
		tramo.setCarretera(puntoInicial.getCarretera());
		
		if (puntoFinal != null) {
			tramo.setPkFinal(puntoFinal.getPk());
			tramo.setLocalizacionFinal(puntoFinal.getPoblacion());
		}
		
		
		
		return tramo;
	}
	
	/**
	 * Picks the icon category by testing the incident type against the filter lists in order:
	 * weather, events, retentions, works, then REG in restriction mode, else other. The first
	 * match wins. Weather incidents with subtype SFL or RIC at singularity P3.42 use the PUERTOS
	 * category instead of METEO.
	 */
	private Drawable getDrawable(Suceso suceso) {
		Constants.DataType dataType = null;
		if(filtros.getMeteorologicas().contains(suceso.getTipo())) {
			if ((suceso.getSubtipo().equalsIgnoreCase("SFL") || suceso.getSubtipo().equalsIgnoreCase("RIC")) && suceso.getSingularidad().equalsIgnoreCase("P3.42")) {
				dataType = Constants.DataType.PUERTOS;
			} else{
				dataType = Constants.DataType.METEO;
			}		
		} else if(filtros.getEventos().contains(suceso.getTipo())) {
			dataType = Constants.DataType.EVENTOS;
		} else if(filtros.getRetenciones().contains(suceso.getTipo())) {
			dataType = Constants.DataType.RETENCIONES;
		} else if(filtros.getObras().contains(suceso.getTipo())) {
			dataType = Constants.DataType.OBRAS;
		} else if(suceso.getTipo().equals("REG") && modoRestriccion) {
			dataType = Constants.DataType.RESTRICCIONES;
		} else {
			dataType = Constants.DataType.OTROS;
		}
		
		if(dataType != null) {
			// The icon id is looked up by a key made of the category's display name, an
			// underscore, and the level's display name.
			return context.getResources().getDrawable(IncidenciasDrawableIds.icons.get(dataType.displayName() + "_" + getNivelIncidencia(suceso)));
		} else {
			return defaultDrawable;
		}
	}

	/**
	 * Returns the level name used as the suffix of the icon key.
	 */
	public String getNivelIncidencia(Suceso suceso) {
		return suceso.getNivelEnum().displayName();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check matches the view returned by instantiateItem.
		return view == (View)object;
	}

	/**
	 * No page state is kept, so there is nothing to restore and saveState returns null.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
