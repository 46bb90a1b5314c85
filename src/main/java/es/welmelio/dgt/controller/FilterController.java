/*
 * Filters the shared road data (cameras, radars, incidences, works and restrictions) that the
 * application controller holds, and keeps the results in per-instance lists for the map and list
 * screens. filtrarDatosMapa turns a province or community id into a list of province codes,
 * filters radars and cameras by province and road, saves both results to the in-memory Storage,
 * and then splits works and other incidences into category lists. obtenerCarreteras runs the same
 * filter methods in a road-collecting mode to build a province-to-roads map, which
 * getCarreterasList reads once carreterasListReady is set and isFilteringData is clear.
 * Restrictions are filtered by a chosen day into a shared list, and proximity alerts are
 * registered for red and black level incidences. The OnBackground variants set the progress flags
 * first and hand a method-name constant to runInBackground.
 */
package es.welmelio.dgt.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.R;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ComunidadAutonoma;
import es.welmelio.dgt.model.ComunidadesAutonomas;
import es.welmelio.dgt.model.FiltrosIncidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.NearProximityAlert;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Provincias;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import welmelio.proyect.zero.controller.LocationController;
import welmelio.proyect.zero.util.Functions;

/**
 * Holds filter results and progress flags per instance, while every shared-data accessor, mode
 * flag and alert call goes to the single controller returned by the application, so all
 * FilterController instances see the same source data.
 */
public class FilterController extends LocationController implements ControllerInterfaces.ISharedData, INearAlertProximityController, ControllerInterfaces.OnHelpMode {

	/**
	 * Source list that filterCamaras reads from; resetDataAux loads it from the in-memory Storage.
	 */
	protected Camaras camarasAux;
	/**
	 * Rebuilt as a new object on every filterCamaras call, and saved to memory under
	 * storage_camaras_filtradas by filtrarDatosMapa.
	 */
	protected Camaras camarasFiltered;

	protected Radares radaresAux;
	/**
	 * Rebuilt by filterRadares from the shared radar set, not from radaresAux.
	 */
	protected Radares radaresFiltered;

	protected Incidencias incidenciasAux;
	protected Incidencias incidenciasFiltered;
	/**
	 * The five category lists are replaced with fresh lists on each filterIncidencias call with
	 * isObras false; the if-else chain puts each kept suceso in exactly one of them.
	 */
	protected List<Suceso> retenciones;
	protected List<Suceso> eventos;
	protected List<Suceso> meteo;
	protected List<Suceso> otros;
	protected List<Suceso> puertos;

	protected IncidenciasObras obrasAux;
	/**
	 * Rebuilt by filterIncidencias when isObras is true.
	 */
	protected List<Suceso> obrasFiltered;

	protected IncidenciasRestricciones restriccionesAux;

	protected boolean isFilterEnabled = false;
	protected boolean isFilteringDone = false;
	protected boolean miRuta = false;
	protected ControllerInterfaces.DataFiltering filterListener = null;
	/**
	 * -1 means no province or community filter; see getProvinciasList.
	 */
	protected long filterId = -1;
	protected boolean isProvincia = false;
	protected String carretera = "";

	/**
	 * True from the moment a background run is requested until the run finishes; while true,
	 * getCarreterasList returns an empty list.
	 */
	private boolean isFilteringData = false;
	/**
	 * Set true by obtenerCarreteras and separarIncidenciasPorTipos when they finish, and false
	 * when their background variants start.
	 */
	private boolean carreterasListReady = false;
	private boolean restriccionesListReady = false;
	/**
	 * Scratch set that getCarreterasList clears and refills, so roads found in several provinces
	 * appear once in its result.
	 */
	private Set<String> carreterasFiltradas = Collections.synchronizedSet(new HashSet<String>()); 
	/**
	 * Province code to upper-cased road names. addCarretera appends without checking, so a road
	 * can repeat within one province's list; the set above removes the repeats.
	 */
	private Map<String, List<String>> carreterasList = Collections.synchronizedMap(new HashMap<String, List<String>>());
	private ControllerInterfaces.OnRestriccionesFilteringDoneListener onRestriccionesFilteringDoneListener;

	protected Storage storage;

	/**
	 * Each value equals the name of a public method of this class and is passed to
	 * runInBackground; rename the method and its constant together.
	 */
	public static final String METHOD_SEPARAR_INCIDENCIAS = "separarIncidenciasPorTipos";
	public static final String METHOD_FILTER_MAP_DATA = "filtrarDatosMapa";
	public static final String METHOD_FILTRAR_RESTRICCIONES = "filtrarRestricciones";
	public static final String METHOD_OBTENER_CARRETERAS = "obtenerCarreteras"; 

	public FilterController(Activity activity) {
		super(activity);
		// Uses the application context so the storage does not hold on to the Activity.
		this.storage = StorageManager.instance.getStorage(activity.getApplicationContext(), "cache_file_name", true);
	}

	public FilterController(Context context) {
		super(context);
		this.storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
	}

	public void checkControlVersiones() {
		// Comprobamos las versiones
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		// Passes the application controller both as the receiver and as the argument.
		application.getController().checkControlVersiones(application.getController());
	}

	/**
	 * Performs no check itself: it only broadcasts the ALL_ALLREADY_EXIST action, with
	 * extra_connection_message set to the resource id of connection_message_elementos_ready. The
	 * double-brace map is an anonymous HashMap subclass.
	 */
	public void checkControlVersionesMiRuta() {
		// Comprobamos las versiones
		final DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().sendBroadcast("es.welmelio.dgt.ALL_ALLREADY_EXIST", new HashMap<String, Integer>() {{ put("extra_connection_message", R.string.connection_message_elementos_ready); }});
	}

	public void update() {
		final DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		// Existing proximity alerts are removed and the alerts-updating flag raised before the
		// update; addProximityAlert lowers the flag again when it registers the new set.
		if(application.getController().getAlertProximityIntents() != null) {
			application.getController().setAlertsUpdating(true);
			removeProximityAlerts();
		}
		application.getController().updateControlVersiones(application.getController());
	}

	public boolean hasData() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().hasData();
	}

	public boolean hasIncidencias() {
		// False when all six lists are null (before any filterIncidencias run) or all empty; a
		// non-empty obras list alone makes it true.
		return (retenciones != null && retenciones.size() > 0) || (obrasFiltered != null && obrasFiltered.size() > 0)
				|| (puertos != null && puertos.size() > 0) || (meteo != null && meteo.size() > 0)
				|| (eventos != null && eventos.size() > 0) || (otros != null && otros.size() > 0); 
	}

	public void resetData() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		// The shared data is reset first, so that the auxiliary copies are reloaded from memory
		// afterwards.
		application.getController().resetData();
		// preparamos el objeto auxiliar de datos
		resetDataAux();

	}

	/**
	 * This and the camera, radar, incidence, works and restriction accessors below keep nothing
	 * locally; they read and write the application controller.
	 */
	public void setCamaras(Camaras camaras) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setCamaras(camaras);
	}

	public Camaras getCamaras() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getCamaras();
	}

	public List<Camara> getCamarasList() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getCamarasList();
	}

	public void setRadares(Radares radares) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setRadares(radares);
	}

	public Radares getRadares() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getRadares();
	}

	public List<Radar> getRadaresList() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getRadaresList();
	}

	public void setIncidencias(Incidencias incidencias) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setIncidencias(incidencias);
	}

	public Incidencias getIncidencias() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getIncidencias();
	}

	public List<Suceso> getIncidenciasList() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getIncidenciasList();
	}

	public void setObras(IncidenciasObras obras) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setObras(obras);
	}

	public IncidenciasObras getObras() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getObras();
	}

	public List<Suceso> getObrasList() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getObrasList();
	}

	public void setRestricciones(IncidenciasRestricciones restricciones) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setRestricciones(restricciones);
	}

	public IncidenciasRestricciones getRestricciones() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getRestricciones();
	}

	public List<Suceso> getRestriccionesList() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getRestriccionesList();
	}

	public boolean isMiRuta() {
		return miRuta;
	}

	public void setMiRuta(boolean miRuta) {
		this.miRuta = miRuta;
	}

	public boolean isFilterEnabled() {
		return isFilterEnabled;
	}

	public void setFilterEnabled(boolean isFilterEnabled) {
		this.isFilterEnabled = isFilterEnabled;
	}

	public ControllerInterfaces.DataFiltering getFilterListener() {
		return filterListener;
	}

	public void setFilterListener(ControllerInterfaces.DataFiltering filterListener) {
		this.filterListener = filterListener;
	}

	public long getFilterId() {
		return filterId;
	}

	public void setFilterId(long filterId) {
		this.filterId = filterId;
	}

	public boolean isProvincia() {
		return isProvincia;
	}

	public void setProvincia(boolean isProvincia) {
		this.isProvincia = isProvincia;
	}

	public List<ComunidadAutonoma> getComunidadesAutonomas() {
		// Reloads the list through FunctionsDGT on every call; nothing is cached here.
		ComunidadesAutonomas comunidades = FunctionsDGT.getComunidadesAutonomas(getContext());
		return comunidades.getComunidadesAutonomas();
	}

	public List<Provincia> getProvincias() {
		Provincias provincias = FunctionsDGT.getProvincias(getContext());
		return provincias.getProvincias();
	}

	/**
	 * With filtrarCarretera true it only records each camera's road under its province and leaves
	 * camarasFiltered empty; otherwise it keeps the cameras that match the province list and road.
	 */
	private void filterCamaras(List<String> provincias, String carretera, boolean filtrarCarretera) {
		Camaras camaras = getCamarasAux();		
		this.camarasFiltered = new Camaras();		
		for (Camara camara : camaras.getCamaras()) {
			if(filtrarCarretera) {
				addCarretera(camara.getProvinciaID(), camara.getCarretera());
			} else if(filtrarPorProvinciaYCarretera(provincias, carretera, camara.getProvinciaID(), camara.getCarretera())) {
				this.camarasFiltered.getCamaras().add(camara);	
			} 			
		}
		// Builds the road-keyed map on the filtered set, so in road-collecting mode that map is
		// empty.
		camarasFiltered.generateCamarasPorCarreteraHashMap();
	}

	private void filterRadares(List<String> provincias, String carretera, boolean filtrarCarretera) {
		// Reads the shared radar set, so radars follow whatever the application controller
		// currently holds.
		Radares radares = getRadares();
		this.radaresFiltered = new Radares();
		for (Radar radar : radares.getRadares()) {
			if(filtrarCarretera) {
				addCarretera(radar.getProvinciaID(), radar.getCarretera());
			} else if(filtrarPorProvinciaYCarretera(provincias, carretera, radar.getProvinciaID(), radar.getCarretera())) {
				this.radaresFiltered.getRadares().add(radar);	
			} 			
		}
	}

	/**
	 * Called twice per pass, once for works (isObras true) and once for the rest, because each
	 * call rebuilds only the lists for its own kind. A null province list with a null road keeps
	 * every suceso; a non-null but empty province list with a null road keeps none, since no
	 * branch of filtrarPorProvinciaYCarretera matches.
	 */
	public void filterIncidencias(List<String> provincias, String carretera, boolean isObras, boolean filtrarCarretera) {
		List<Suceso> incidencias = null;
		FiltrosIncidencia filtro = getIncidenciasFilter();

		if(isObras) {
			incidencias = getObrasList();
			this.obrasFiltered = new ArrayList<Suceso>();
		} else {
			incidencias = getIncidenciasList();
			this.retenciones = new ArrayList<Suceso>();
			this.puertos = new ArrayList<Suceso>();
			this.meteo = new ArrayList<Suceso>();
			this.eventos = new ArrayList<Suceso>();
			this.otros = new ArrayList<Suceso>();
		}

		// With no source list the freshly created lists stay empty, so hasIncidencias then reports
		// false for that kind.
		if(incidencias != null) {			
			for (Suceso suceso : incidencias) {
				boolean found = false;
				// añadimos la lógica de filtro por provincias y comunidades autónomas
				for (Punto punto : suceso.getPuntos()) {
					if(filtrarCarretera) {
						addCarretera(punto.getCodProvincia(), punto.getCarretera());
					} else if(!found && (provincias != null || carretera != null)) {
						found = filtrarPorProvinciaYCarretera(provincias, carretera, punto.getCodProvincia(), punto.getCarretera());
					}
				}
				// Areas are checked only when no point matched. They carry no road, so an area can
				// match only when filtering by province alone with carretera null.
				if(!found) {
					for (Area area : suceso.getAreas()) {
						if(!found && (provincias != null || carretera != null)) {
							found = filtrarPorProvinciaYCarretera(provincias, carretera, area.getCodProvincia(), null);
						}
					}
				}
				// In road-collecting mode provincias and carretera are null, so each suceso is
				// still sorted into its category even though found is false.
				if (found || (provincias == null && carretera == null)) {
					if(!isObras) {
						// Meteorological types are tested first, so a type listed in more than one
						// filter group goes to meteo or puertos.
						if(filtro.getMeteorologicas().contains(suceso.getTipo())) {
							// A meteorological suceso goes to puertos only when its subtype is SFL
							// or RIC and its singularity is P3.42, compared without case; any
							// other goes to meteo.
							if((suceso.getSubtipo().equalsIgnoreCase("SFL") || suceso.getSubtipo().equalsIgnoreCase("RIC")) 
									&& suceso.getSingularidad().equalsIgnoreCase("P3.42")) {
								puertos.add(suceso);
							} else { 
								meteo.add(suceso);
							}
						} else if(filtro.getEventos().contains(suceso.getTipo())) {
							eventos.add(suceso);
						} else if(filtro.getRetenciones().contains(suceso.getTipo())){
							retenciones.add(suceso);							
						} else {
							otros.add(suceso);
						}
					} else {
						obrasFiltered.add(suceso);
					}
				}
			}
		}
	}

	private FiltrosIncidencia getIncidenciasFilter() {
		return FunctionsDGT.getFiltrosIncidencias(getContext());
	}

	/**
	 * Three exclusive matches: province only (road null), road only (province list null or empty),
	 * or both. Example: provincias ["28"], carretera "A-6", current "28" and "a-6" gives the third
	 * case, true, because the current road is upper-cased before comparing. The filter road is not
	 * upper-cased, so it must be passed in upper case.
	 */
	private boolean filtrarPorProvinciaYCarretera(List<String> provincias, String carretera, String currentProvincia, String currentCarretera) {
		boolean resultado = false;

		//Filtramos por provincia o por carretera
		if (provincias!= null && provincias.size() > 0 && carretera == null && currentProvincia != null && provincias.contains(currentProvincia)) {
			resultado = true;
		//Filtramos por carretera sin saber la provincia
		} else if((provincias == null || provincias.size()< 1) && carretera != null && 
				(currentCarretera != null && carretera.equals(currentCarretera.toUpperCase(Locale.FRENCH)))) {
			resultado = true;
		//Filtramos por provincia y carretera
		} else if (provincias!= null && provincias.size() > 0 && carretera != null && currentProvincia != null && provincias.contains(currentProvincia)
				&& (currentCarretera != null && carretera.equals(currentCarretera.toUpperCase(Locale.FRENCH)))) {
			resultado = true;
		}
		
		return resultado;
	}

	public void addCarretera(String codProvincia, String carretera) {
		// Null or empty codes and roads are skipped, so sucesos with no province or road add
		// nothing.
		if(carretera != null && !carretera.equals("") && codProvincia != null && !codProvincia.equals("")) {
			if(!carreterasList.containsKey(codProvincia)) {
				carreterasList.put(codProvincia, new ArrayList<String>());
			}
			// Upper-cased with a fixed locale, so the names match the upper-cased comparison in
			// filtrarPorProvinciaYCarretera.
			carreterasList.get(codProvincia).add(carretera.toUpperCase(Locale.FRENCH));
		}
	}

	/**
	 * Returns an empty list for -1, a one-element list with the id as text for a province, or the
	 * community's province list from the map. That map lookup can return null, which the filters
	 * treat as no province filter.
	 */
	public List<String> getProvinciasList(long filterId, boolean isProvincia) {
		List<String> provincias = new ArrayList<String>();
		// filtramos todos los elementos de una provincia o de una comunidad autónoma 
		if(filterId != -1) {
			if(isProvincia) {
				// añadimos el id de la provincia que nos interesa para pasarla al filtro
				provincias.add(filterId + "");
			} else {		
				Provincias provinciasList = FunctionsDGT.getProvincias(getContext());
				// añadimos las provincias de la comunidad 
				provincias = provinciasList.getProvinciasComunidadHashMap().get(filterId);
			}
		}

		return provincias;
	}

	/**
	 * Order: province list, radars, cameras, saving both to memory, then works and other
	 * incidences. isFilteringData is cleared only at the end, so road lists stay unavailable for
	 * the whole run.
	 */
	public void filtrarDatosMapa(long filterId, boolean isProvincia, String carretera)
	{
		List<String> provincias = getProvinciasList(filterId, isProvincia);
		getCarreterasList(provincias);
		this.filterRadares(provincias, carretera, false);
		this.filterCamaras(provincias, carretera, false);

		// guardamos las cámaras filtradas en memoria
		welmelio.proyect.zero.memory.Storage.getInstance().setObject("storage_camaras_filtradas", camarasFiltered);
		// guardamos los radares filtrados en memoria
		welmelio.proyect.zero.memory.Storage.getInstance().setObject("storage_radares_filtrados", radaresFiltered);

		filterIncidencias(provincias, carretera, true, false);
		filterIncidencias(provincias, carretera, false, false);

		isFilteringData = false;
	}

	/**
	 * Sorts every suceso with no province or road filter, then marks the run finished and the road
	 * list ready.
	 */
	public void separarIncidenciasPorTipos() {
		filterIncidencias(null, null, true, false);
		filterIncidencias(null, null, false, false);
		isFilteringData = false;
		carreterasListReady = true;
	}

	public void separarIncidenciasPorTiposOnBackground() {
		// The flags are set before starting the run, so readers see the in-progress state at once.
		isFilteringData = true;
		carreterasListReady = false;
		runInBackground(this, METHOD_SEPARAR_INCIDENCIAS, this, null, null);
	}

	/**
	 * Clears the map first because addCarretera only appends. As a side effect cameras and radars
	 * filtered come out empty, while works and incidence categories are rebuilt unfiltered.
	 */
	public void obtenerCarreteras() {
		carreterasList.clear();
		filterRadares(null, null, true);
		filterCamaras(null, null, true);
		filterIncidencias(null, null, true, true);
		filterIncidencias(null, null, false, true);
		isFilteringData = false;
		carreterasListReady = true;
	}

	public void obtenerCarreterasOnBackground() {
		isFilteringData = true;
		carreterasListReady = false;
		runInBackground(this, METHOD_OBTENER_CARRETERAS, this, null, null);
	}

	/**
	 * Stores filterId and isProvincia for later reads and marks filtering as in progress. The
	 * background run starts only when hasData() is true; otherwise the in-progress mark is cleared.
	 */
	public void filtrarDatosMapaOnBackground(long filterId, boolean isProvincia, String carretera) {
		this.filterId = filterId;
		this.isProvincia = isProvincia;

		isFilteringData = true;
		isFilterEnabled = true;
		isFilteringDone = false;

		if(hasData()) {
			// The argument and type arrays line up with filtrarDatosMapa(long, boolean, String).
			runInBackground(this, METHOD_FILTER_MAP_DATA, this, new Object[]{filterId, isProvincia, carretera}, new Class[]{long.class, boolean.class, String.class});
		} else {
			isFilteringData = false;
		}

	}	

	/**
	 * Stores the day in the shared controller, then clears the shared filtered list in place and
	 * refills it. With a null day the list stays empty and the listener is told it is empty.
	 */
	public void filtrarRestricciones(Calendar selectedDay) {
		restriccionesListReady = false;
		this.setSelectedDate(selectedDay);
		List<Suceso> restriccionesFiltered = getRestriccionesFiltradas();
		// borramos el contenido de la lista para repoblarlo posteriormente
		restriccionesFiltered.clear();
		if(selectedDay != null) {
			List<Suceso> restricciones = getRestriccionesList();
			if(restricciones != null) {
				for (Suceso restriccion : restricciones) {
					// Both dates are cut to the start of their day, so compareTo equality works
					// per day only when selectedDay has its time fields cleared the same way.
					Calendar fechaInicio = parseDate(restriccion.getFechaHoraIni());
					Calendar fechaFin = parseDate(restriccion.getFechaHoraFin());

					// agregamos las restricciones que terminan o empiezan el mismo dia, o que lo abarcan
					if((fechaFin != null && selectedDay.compareTo(fechaFin) == 0)
							|| (fechaInicio != null && selectedDay.compareTo(fechaInicio) == 0)
							|| (fechaInicio != null && fechaFin != null && selectedDay.after(fechaInicio) && selectedDay.before(fechaFin))) {
						restriccionesFiltered.add(restriccion);
					}
				}

				// establecemos las restricciones filtradas en el objeto compartido
				setRestriccionesFiltradas(restriccionesFiltered);
				// guardamos las restricciones filtradas en memoria
				welmelio.proyect.zero.memory.Storage.getInstance().setObject("storage_incidencias_filtradas", restriccionesFiltered);
			}
		}
		// Marked ready in every case, including a null day or a missing restriction list.
		restriccionesListReady = true;

		if(onRestriccionesFilteringDoneListener != null) {
			// Passes true when no restriction matched, and false otherwise.
			onRestriccionesFilteringDoneListener.onRestriccionesFilteringDone(restriccionesFiltered.size() > 0 ? false : true);
		}
	}

	public void filtrarRestriccionesOnBackground() {
		runInBackground(this, METHOD_FILTRAR_RESTRICCIONES, this, null, null);
	}

	/**
	 * Returns null for null, empty or unparseable text; a parse failure is logged and not
	 * rethrown.
	 */
	@SuppressLint("SimpleDateFormat")
	private Calendar parseDate(String fechaRestriccion) {
		Calendar toret = null;
		if(fechaRestriccion != null && !fechaRestriccion.equals("")) {
			try {
				// A new formatter per call, using the default locale and time zone; the text must
				// be day-month-year with a 24-hour time.
				SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				Date datetime = dt.parse(fechaRestriccion);
				toret =  Calendar.getInstance();
				toret.setTime(datetime);
				// HOUR, HOUR_OF_DAY and AM_PM are all cleared so that no time-of-day field is left
				// behind, leaving midnight of the parsed day.
				toret.clear(Calendar.HOUR);
				toret.clear(Calendar.HOUR_OF_DAY);
				toret.clear(Calendar.AM_PM);
				toret.clear(Calendar.MINUTE);
				toret.clear(Calendar.SECOND);
				toret.clear(Calendar.MILLISECOND);
			} catch (ParseException e) {
				Functions.log(e);
			}
		}

		return toret;
	}

	public void resetDataAux() {
		// preparamos el objeto auxiliar de datos
		setCamarasAux((Camaras) welmelio.proyect.zero.memory.Storage.getInstance().getObject("http://infocar.dgt.es/camaras.json"));
		setRadaresAux((Radares) welmelio.proyect.zero.memory.Storage.getInstance().getObject("http://infocar.dgt.es/radares.json"));
		setIncidenciasAux((Incidencias) welmelio.proyect.zero.memory.Storage.getInstance().getObject("http://infocar.dgt.es/resto_Acontecimiento.json"));
		setObrasAux((IncidenciasObras) welmelio.proyect.zero.memory.Storage.getInstance().getObject("http://infocar.dgt.es/obras_Acontecimiento.json"));
		setRestriccionesAux((IncidenciasRestricciones) welmelio.proyect.zero.memory.Storage.getInstance().getObject("http://infocar.dgt.es/restricciones.json"));
	}

	public Camaras getCamarasAux() {
		return camarasAux;
	}

	public void setCamarasAux(Camaras camarasAux) {
		this.camarasAux = camarasAux;
	}

	public Radares getRadaresAux() {
		return radaresAux;
	}

	public void setRadaresAux(Radares radaresAux) {
		this.radaresAux = radaresAux;
	}

	public Incidencias getIncidenciasAux() {
		return incidenciasAux;
	}

	public void setIncidenciasAux(Incidencias incidenciasAux) {
		this.incidenciasAux = incidenciasAux;
	}

	public IncidenciasObras getObrasAux() {
		return obrasAux;
	}

	public void setObrasAux(IncidenciasObras obrasAux) {
		this.obrasAux = obrasAux;
	}

	public IncidenciasRestricciones getRestriccionesAux() {
		return restriccionesAux;
	}

	public void setRestriccionesAux(IncidenciasRestricciones restriccionesAux) {
		this.restriccionesAux = restriccionesAux;
	}

	public List<Suceso> getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(List<Suceso> retenciones) {
		this.retenciones = retenciones;
	}

	public List<Suceso> getPuertos() {
		return puertos;
	}

	public void setPuertos(List<Suceso> puertos) {
		this.puertos = puertos;
	}

	public List<Suceso> getMeteo() {
		return meteo;
	}

	public void setMeteo(List<Suceso> meteo) {
		this.meteo = meteo;
	}

	public List<Suceso> getEventos() {
		return eventos;
	}

	public void setEventos(List<Suceso> eventos) {
		this.eventos = eventos;
	}

	public List<Suceso> getOtros() {
		return otros;
	}

	public void setOtros(List<Suceso> otros) {
		this.otros = otros;
	}	

	public List<Suceso> getObrasFiltered() {
		return obrasFiltered;
	}

	public void setObrasFiltered(List<Suceso> obrasFiltered) {
		this.obrasFiltered = obrasFiltered;
	}

	/**
	 * Locks this, then the scratch set, then the map; keep that order in any new code that takes
	 * these locks. Returns an empty list while not ready or while filtering. Example: map
	 * {"28":[A-6,M-30], "45":[A-4,A-6]} with provincias ["28","45"] gives A-6, M-30 and A-4 in
	 * HashSet order.
	 */
	public synchronized List<String> getCarreterasList(List<String> provincias) {
		List<String> result = new ArrayList<String>();
		synchronized (carreterasFiltradas) {
			if(carreterasListReady && !isFilteringData) {
				carreterasFiltradas.clear();			
				synchronized (carreterasList) {
					if(provincias != null && provincias.size() > 0) {
						for(String provinciaId: provincias) {
							List<String> list = carreterasList.get(provinciaId);
							// Provinces with no recorded roads are skipped.
							if(list != null) {
								carreterasFiltradas.addAll(carreterasList.get(provinciaId));	
							}						
						}						
					} else {
						carreterasList.values();
						// sin provincias, añadimos las carreteras de todas ellas
						Set<String> keys = carreterasList.keySet();
						for(String key: keys) {
							carreterasFiltradas.addAll(carreterasList.get(key));
						}
					}
				}
				// A new list is returned, so callers can change it without touching the shared
				// set.
				result = new ArrayList<String>();
				result.addAll(carreterasFiltradas);
			}
		}

		return result;
	}

	public boolean isFilteringData() {
		return isFilteringData;
	}

	public void setFilteringData(boolean isFilteringData) {
		this.isFilteringData = isFilteringData;
	}

	public ControllerInterfaces.OnRestriccionesFilteringDoneListener getOnRestriccionesFilteringDoneListener() {
		return onRestriccionesFilteringDoneListener;
	}

	public void setOnRestriccionesFilteringDoneListener(
			ControllerInterfaces.OnRestriccionesFilteringDoneListener onRestriccionesFilteringDoneListener) {
		this.onRestriccionesFilteringDoneListener = onRestriccionesFilteringDoneListener;
	}

	public boolean isRestriccionesListReady() {
		return restriccionesListReady;
	}

	public void setRestriccionesListReady(boolean restriccionesListReady) {
		this.restriccionesListReady = restriccionesListReady;
	}

	@Override
	public void setModeRestriccion(boolean modeRestriccion) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setModeRestriccion(modeRestriccion);
	}

	@Override
	public boolean isModeRestriccion() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().isModeRestriccion();
	}

	@Override
	public List<Suceso> getRestriccionesFiltradas() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getRestriccionesFiltradas();
	}

	@Override
	public void setRestriccionesFiltradas(List<Suceso> restriccionesFiltradas) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setRestriccionesFiltradas(restriccionesFiltradas);
	}

	@Override
	public void setSelectedDate(Calendar selectedDate) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setSelectedDate(selectedDate);
	}

	@Override
	public Calendar getSelectedDate() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getSelectedDate();
	}

	@Override
	public List<Constants.DataType> getFiltrosIncidenciasActivos() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().getFiltrosIncidenciasActivos();
	}

	@Override
	public void setFiltrosIncidenciasActivos(ArrayList<Constants.DataType> filtrosIncidenciasActivos) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setFiltrosIncidenciasActivos(filtrosIncidenciasActivos);
	}	

	/**
	 * Adds the type only if absent and removes it only if present; the list lives in the
	 * application controller, while the lock here covers this instance only.
	 */
	public synchronized void updateFiltroIncidencias(Constants.DataType tipo, boolean action) {
		if(action) {
			if(!getFiltrosIncidenciasActivos().contains(tipo)) {
				getFiltrosIncidenciasActivos().add(tipo);
			}
		} else {
			if(getFiltrosIncidenciasActivos().contains(tipo)) {
				getFiltrosIncidenciasActivos().remove(tipo);
			}
		}
	}

	/**
	 * Adds the five types without checking, so a second call leaves each type twice, and
	 * updateFiltroIncidencias(tipo, false) then removes only one copy per call.
	 */
	public synchronized void initFiltrosIncidenciasActivos() {
		getFiltrosIncidenciasActivos().add(Constants.DataType.RETENCIONES);
		getFiltrosIncidenciasActivos().add(Constants.DataType.PUERTOS);
		getFiltrosIncidenciasActivos().add(Constants.DataType.METEO);
		getFiltrosIncidenciasActivos().add(Constants.DataType.EVENTOS);
		getFiltrosIncidenciasActivos().add(Constants.DataType.OTROS);
	}

	@Override
	public void setHelpMode(boolean helpMode) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setHelpMode(helpMode);		
	}

	@Override
	public boolean isHelpMode() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().isHelpMode();
	}

	@Override
	public void setAlertMode(boolean alertMode) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setAlertMode(alertMode);		
	}

	@Override
	public boolean isAlertMode() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		return application.getController().isAlertMode();		
	}

	@Override
	public void registerAlertsReceiver() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().registerAlertsReceiver();		
	}

	@Override
	public void unRegisterAlertsReceiver() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().unRegisterAlertsReceiver();		
	}

	@Override
	public void removeProximityAlerts() {
		// borramos las notificaciones de proximidad anteriores
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().removeProximityAlerts();
	}

	@SuppressLint("DefaultLocale")
	public void addProximityAlert() {
		// Clears the updating flag raised by update() before the new alerts are added.
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		application.getController().setAlertsUpdating(false);
		List<Suceso> sucesos = new ArrayList<Suceso>();
		List<Suceso> incidenciasList = getIncidenciasList();
		if(incidenciasList != null) {
			sucesos.addAll(incidenciasList);
		}
		List<Suceso> obrasList = getObrasList();
		if(obrasList != null) {
			sucesos.addAll(obrasList);
		}
		// Incidences and works are merged first, so both kinds get alerts under the same level
		// rules.
		if(sucesos != null) {
			// A fresh intent list replaces the old one; addAlertPunto and addAlertArea append to
			// it.
			application.getController().setAlertProximityIntents(new ArrayList<Intent>());
			// One radius per action: arrayRadius[i] is used with arrayActions[i], so both arrays
			// need the same length.
			float[] arrayRadius = {4000f};
			for (Suceso suceso : sucesos) {
				String[] arrayActions = null;
				// Only ROJO and NEGRO levels, compared after upper-casing, get an alert; any other
				// level adds nothing.
				if(suceso.getNivel().toUpperCase().equals("ROJO")) {
					arrayActions = new String[] { "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_4000"};
				} else if(suceso.getNivel().toUpperCase().equals("NEGRO")) {
					arrayActions = new String[] { "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_4000"};
				}

				if(arrayActions != null) {
					for (Punto punto : suceso.getPuntos()) {
						addAlertPunto(suceso.getIdSuceso(), arrayActions, arrayRadius, punto, -1);
					}
					for (Area area : suceso.getAreas()) {
						addAlertArea(suceso.getIdSuceso(), arrayActions, arrayRadius, area, -1);
					}
				}
			}					
			// Registered after all actions are added to the controller's intent filter, so the
			// receiver covers every new alert action.
			application.getController().registerAlertsReceiver();			
		}
	}

	/**
	 * The action is the base action plus the point's text, so each point has its own action.
	 * Because PendingIntent identity includes the action, the shared request code 5500 still
	 * yields a separate PendingIntent per point, and FLAG_UPDATE_CURRENT refreshes the extras when
	 * the same action is used again.
	 */
	public void addAlertPunto(String idSuceso, final String[] arrayActions, float[] arrayRadius, Punto punto, long expiration) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		for(int i=0; i< arrayActions.length; i++) {
			String action = arrayActions[i] + punto.toString();
			application.getController().getAlertsIntentFilter().addAction(action);
			Intent intent = new Intent(action);
			intent.putExtra("extra_near_proximity_alert", new NearProximityAlert(NearProximityAlert.TypeAlert.AREA, idSuceso, punto.getId(), arrayActions[i], punto.getLatitudE6(), punto.getLongitudE6()));
			application.getController().getAlertProximityIntents().add(intent);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 5500, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			// An expiration of -1, as passed by addProximityAlert, makes the location manager keep
			// the alert with no time limit.
			getLocationsManager().getLocationManager().addProximityAlert(punto.getLatitudDouble(), punto.getLongitudDouble(), arrayRadius[i], expiration, pendingIntent);

		}		
	}

	/**
	 * Same steps as addAlertPunto, but keyed on the area's text, id and coordinates.
	 */
	public void addAlertArea(String idSuceso, final String[] arrayActions, float[] arrayRadius, Area area, long expiration) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();
		for(int i=0; i< arrayActions.length; i++) {
			String action = arrayActions[i] + area.toString();
			application.getController().getAlertsIntentFilter().addAction(action);
			Intent intent = new Intent(action);
			intent.putExtra("extra_near_proximity_alert", new NearProximityAlert(NearProximityAlert.TypeAlert.AREA, idSuceso, area.getId(), arrayActions[i], area.getLatitudE6(), area.getLongitudE6()));
			application.getController().getAlertProximityIntents().add(intent);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 5500, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			getLocationsManager().getLocationManager().addProximityAlert(area.getLatitudDouble(), area.getLongitudDouble(), arrayRadius[i], expiration, pendingIntent);

		}		
	}

}
