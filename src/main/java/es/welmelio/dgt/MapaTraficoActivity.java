/*
 * Shows a traffic map and lets the user toggle overlays for cámaras, radares, obras, restricciones
 * and five kinds of incidencias. The controller fetches each data type and calls back
 * onDataRetrieved, which asks it to build the map lists in the background. onMapListReady then
 * builds the overlays, attaches tap listeners and shows the ones whose filter buttons or
 * remembered flags are selected. Filter buttons come in vertical and horizontal pairs that are
 * kept in step, and a master incidencias pair reflects whether any of its sub-filters is on.
 * Restricciones mode hides the other overlays and controls behind a calendar. Detail screens open
 * with startActivityForResult, and the showingDetalle flag makes onPause and onResume skip their
 * teardown and reload while one is open.
 */
package es.welmelio.dgt;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;

import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.controller.MapaTraficoController;
import es.welmelio.dgt.model.AutoCompleteTextViewObject;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.IMapObjectIncidencia;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.MapObjectCamara;
import es.welmelio.dgt.model.MapObjectIncidencia;
import es.welmelio.dgt.model.MapObjectObra;
import es.welmelio.dgt.model.MapObjectRadar;
import es.welmelio.dgt.model.MapObjectRestriccion;
import es.welmelio.dgt.model.NearProximityAlert;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.overlay.ClusteringMapOverlayCamaras;
import es.welmelio.dgt.overlay.ClusteringMapOverlayIncidencias;
import es.welmelio.dgt.overlay.ClusteringMapOverlayObras;
import es.welmelio.dgt.overlay.ClusteringMapOverlayRadares;
import es.welmelio.dgt.overlay.ClusteringMapOverlayRestricciones;
import es.welmelio.dgt.overlay.DGTClusteringMapOverlay;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.Constants.DataType;
import es.welmelio.dgt.util.FunctionsDGT;
import es.welmelio.dgt.view.QRestriccionesCalendar;
import es.welmelio.dgt.view.QSearchView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

/**
 * Implements the controller, map, search, animation and gesture callback interfaces, so most state
 * changes reach this class as callbacks rather than through direct calls.
 */
public class MapaTraficoActivity extends DGTAbstractMapActivity implements ControllerInterfaces.OnMapListReady,
		ControllerInterfaces.OnDataRetrievedListener, QMapView.OnLocationChange, Animation.AnimationListener,
		ControllerInterfaces.OnRestriccionesFilteringDoneListener,
		ControllerInterfaces.OnRestriccionesOverlayReadyListener, QSearchView.SearchDialogListener,
		GestureDetector.OnDoubleTapListener, ControllerInterfaces.OnProximityAlert,
		ControllerInterfaces.OnDataExpiredListener {

	/**
	 * Layout inflated by onCreate; changing it through the setter has an effect only if done
	 * before onCreate reads it.
	 */
	int contentViewId	= R.layout.activity_mapa_trafico;
	
	// Element definitions
	protected TextView headerText;

	/**
	 * Loading indicator shown by showLoading(true) and hidden once isOverlaysReady reports the
	 * required overlays are built, or after a retrieval error.
	 */
	protected View loading;

	protected QMapView mapView;

	protected QSearchView searchView;

	protected ToggleButton toggleLocation;

	protected ToggleButton toggleFilter;									// Filtro

	protected View btnToggleSearch;											// Buscador

	protected View btnToggleLeyenda;										// Leyenda

	protected View btnToggleRestricciones;									// Restricciones

	/**
	 * Update button; showLoading disables it while data loads, and restricciones mode hides it.
	 */
	protected View btnToogleUpdate;											// Update
	
	/**
	 * Settings button; it is disabled during loading and hidden in restricciones mode, like the
	 * update button.
	 */
	private View btnToggleSettings;											// Ajustes

	protected View locationContainer;										// Localizacion container

	/**
	 * Whole filter menu; setRestriccionesMode hides it so overlay filters can't be changed while
	 * restricciones are shown.
	 */
	protected View filtrosContainer;										// Filtros container

	/**
	 * The horizontal and vertical filter containers swap through paired animations, and
	 * onAnimationEnd fixes which one stays visible afterwards.
	 */
	protected View filtrosHorizontalContainer;								// Filtros

	protected View filtrosVerticalContainer;								// Filtros

	/**
	 * Looked up inside the search view; dispatchTouchEvent and onBackPressed use its visibility to
	 * decide whether the search dialog is open.
	 */
	protected View searchContainer;											// Buscador container

	/**
	 * Zoom buttons fade in on touch down and fade out on touch up or after a zoom; their final
	 * visibility is set in onAnimationEnd.
	 */
	protected View zoomControls;											// Zoom container

	/**
	 * Legend panel; while it is open, btnToggleLeyenda is kept disabled, and the code uses that
	 * disabled state as its open flag.
	 */
	protected View leyendaContainer;										// Leyenda container
	
	/**
	 * Besides picking dates, the calendar holds the view side of restricciones mode, which the
	 * code checks against controller.isModeRestriccion() to decide which overlays to show.
	 */
	protected QRestriccionesCalendar restriccionesCalendar;

	// Animations
	protected Animation animationCollapseLeyenda;
	protected Animation animationExpandLeyenda;
	protected Animation animationCollapseVerticalFilter;
	protected Animation animationExpandVerticalFilter;
	protected Animation animationCollapseHorizontalFilter;
	protected Animation animationExpandHorizontalFilter;
	/**
	 * Fade in and fade out of the zoom controls; both report to this activity so visibility can be
	 * set when they end.
	 */
	protected Animation animationFadeIn;
	protected Animation animationFadeOut;
	
	// Controller
	protected MapaTraficoController controller;

	// Overlays
	protected ClusteringMapOverlayCamaras camarasOverlay;
	protected ClusteringMapOverlayRadares radaresOverlay;
	protected ClusteringMapOverlayObras obrasOverlay;
	/**
	 * Built from the filtered restricciones list; it is not part of isOverlaysReady, so loading
	 * can finish without it.
	 */
	protected ClusteringMapOverlayRestricciones restriccionesOverlay;

	/**
	 * One overlay per incidencias subtype. It is null until the INCIDENCIAS list is ready, and
	 * again after expiry or an update. Single entries may also be null, which is why each show
	 * method checks both the map and its own key.
	 */
	protected HashMap<DataType, ClusteringMapOverlayIncidencias> incidenciasOverlays;

	/**
	 * The selected state of these six sub-filter buttons is the filter state for obras and the
	 * incidencias subtypes; toggleIncidencias() derives the master button from them.
	 */
	private Button btnFiltroRetenciones;
	private Button btnFiltroObras;
	private Button btnFiltroOtros;
	private Button btnFiltroPuertos;
	private Button btnFiltroMeteo;
	private Button btnFiltroEventos;
	
	// Booleans
	private boolean camarasSelected = false;
	/**
	 * These two flags, with camarasSelected, remember the user's choice across overlay rebuilds,
	 * pause and restricciones mode. They are set only by showCamaras and showRadares when the
	 * overlay exists, and initFilters leaves them alone, so onResume and onMapListReady can turn
	 * the overlays back on.
	 */
	private boolean radaresSelected = false;

	/**
	 * True while a detail screen opened from a map tap is in front. onPause keeps the overlays and
	 * receiver in place, and the next onResume only clears the flag.
	 */
	protected boolean showingDetalle = false;

	/**
	 * Tracks whether the activity is between onResume and onPause; the expiry callbacks show their
	 * dialog only when it is true.
	 */
	private boolean activityVisible = false;
	
	/**
	 * Metodo que se ejecuta al crear la activity.
	 *
	 * @param savedInstanceState La información de la actividad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before the controller is created, because controller callbacks touch
		// them as soon as data arrives.
		super.onCreate(savedInstanceState);
		// Proceso de inicio. La aplicación no debe tener datos
		// almacenados en memoria cache.
		setContentView(contentViewId);
		abstractController.resetCache();

		// Containers
		loading = findViewById(R.id.loading);
		btnToggleSettings = findViewById(R.id.button_ajustes);

		// Headers
		headerText = (TextView) findViewById(R.id.header_text);
		// Default header text before any filter is applied.
		headerText.setText(getString(R.string.spain));

		// Botones superiores
		toggleLocation = (ToggleButton) findViewById(R.id.toggle_location);
		toggleFilter = (ToggleButton) findViewById(R.id.toggle_filtros);

		// Botones filtro
		btnFiltroRetenciones = (Button) findViewById(R.id.btn_retenciones);
		btnFiltroObras = (Button) findViewById(R.id.btn_obras);
		btnFiltroPuertos = (Button) findViewById(R.id.btn_puertos);
		btnFiltroMeteo = (Button) findViewById(R.id.btn_meteo);
		btnFiltroEventos = (Button) findViewById(R.id.btn_eventos);
		btnFiltroOtros = (Button) findViewById(R.id.btn_otros);
		
		// Botones inferiores
		btnToggleSearch = findViewById(R.id.toggle_search);
		btnToggleLeyenda = findViewById(R.id.toggle_leyenda);
		btnToggleRestricciones = findViewById(R.id.toggle_restricciones);
		btnToogleUpdate = findViewById(R.id.toggle_update);

		// Containers de elementos animables.
		filtrosContainer = findViewById(R.id.filter_menu);
		restriccionesCalendar = (QRestriccionesCalendar) findViewById(R.id.qRestriccionesCalendar);
		locationContainer = findViewById(R.id.toggle_location_container);
		zoomControls = findViewById(R.id.zoom_controls);

		// QFilterView
		searchView = (QSearchView) findViewById(R.id.qFilterView);
		// Lets onSearchDialogClosed restore the search icon when the dialog closes with no filter
		// active.
		searchView.setOnSearchDialogListener(this);

		// QMapView
		mapView = (QMapView) findViewById(R.id.mapview);

		// Filters
		filtrosHorizontalContainer = findViewById(R.id.horizontal_container);
		filtrosVerticalContainer = findViewById(R.id.vertical_container);

		// Leyenda
		leyendaContainer = findViewById(R.id.leyenda_container);

		// Search
		searchContainer = searchView.findViewById(R.id.search_container);

		// Carga de las animaciones que se utilizaran sobre
		// los diferentes elementos de la interfaz.
		animationCollapseVerticalFilter = AnimationUtils.loadAnimation(context, R.anim.animation_collapse_filtro_vertical);
		// The vertical and horizontal filter animations work in pairs: collapsing one side runs
		// with expanding the other, as collapseFiltro and expandFiltros show.
		animationExpandVerticalFilter = AnimationUtils.loadAnimation(context, R.anim.animation_expand_filtro_vertical);

		animationCollapseHorizontalFilter = AnimationUtils.loadAnimation(context,
				R.anim.animation_collapse_filtro_horizontal);
		animationExpandHorizontalFilter = AnimationUtils.loadAnimation(context, R.anim.animation_expand_filtro_horizontal);

		animationCollapseLeyenda = AnimationUtils.loadAnimation(context, R.anim.animation_collapse_leyenda);
		animationExpandLeyenda = AnimationUtils.loadAnimation(context, R.anim.animation_expand_leyenda);

		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.animation_fade_in_zoom);
		animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.animation_fade_out);

		// onAnimationStart and onAnimationEnd pick the view to update by comparing against these
		// stored instances, so the same objects must be the ones passed to startAnimation.
		animationCollapseVerticalFilter.setAnimationListener(this);
		animationExpandVerticalFilter.setAnimationListener(this);
		animationCollapseHorizontalFilter.setAnimationListener(this);
		animationExpandHorizontalFilter.setAnimationListener(this);
		animationCollapseLeyenda.setAnimationListener(this);
		animationExpandLeyenda.setAnimationListener(this);
		animationFadeIn.setAnimationListener(this);
		animationFadeOut.setAnimationListener(this);

		// Shows the zoom controls while the map is being touched.
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Cancelling a pending fade-out first keeps it from hiding the controls in the
					// middle of a touch.
					animationFadeOut.cancel();
					// The fade-in starts only when the controls are GONE, and onAnimationEnd makes
					// them VISIBLE, so repeated touches don't restart it.
					if (zoomControls.getVisibility() == View.GONE) {
						zoomControls.startAnimation(animationFadeIn);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The fade-out is reset before it starts again, so it runs from the beginning
					// after each touch.
					animationFadeOut.reset();
					zoomControls.startAnimation(animationFadeOut);
					break;
				}
				// Returns false so the map still receives the touch for panning and zooming.
				return false;
			}
		});

		// The controller is the single source of data for this screen, and every listener is
		// registered before any loading starts in onResume.
		controller = new MapaTraficoController(activity);
		controller.setOnDataRetrievedListener(this);
		controller.setOnMapListReady(this);
		controller.setOnRestriccionesFilteringDoneListener(this);
		controller.setOnRestriccionesOverlayReady(this);
		controller.setOnDataExpiredListener(this);
		// The search view uses the same controller, so the filters chosen there affect the data
		// the controller serves.
		searchView.setFilterController(controller);

		// Location fixes from the map arrive in onLocationFix, which hides the location spinner.
		mapView.setOnLocationChangeListener(this);
		
		// Setting the checked state does not run the toggleLocation(View) click handler; onResume
		// reads this state and enables my-location.
		toggleLocation.setChecked(true);
		
	}

	/**
	 * Returns the layout id that onCreate inflates.
	 */
	public int getContentViewId() {
		return contentViewId;
	}

	/**
	 * Only useful before onCreate, which reads the field once.
	 */
	public void setContentViewId(int contentViewId) {
		this.contentViewId = contentViewId;
	}                 
	
	/**
	 * Metodo al que se entra cuando se vuelve a la actividad.
	 * 
	 * Restaura los overlays y los filtros o inicia la carga de datos.
	 * Si isMiRuta es false mostramos el Help.
	 */
	@Override
	protected void onResume() {
		// Restores the screen after a pause or after a detail screen, unless the controller is in
		// alert or help mode.
		super.onResume();
		
		// Lets expiry dialogs appear again now that the activity is in front.
		activityVisible = true;
		
		// Puts the calendar in map mode each time the screen resumes.
		restriccionesCalendar.setMapMode(true);
		
		// In alert or help mode, the overlay, location and map-type restore is skipped. The help
		// check further down still runs.
		if (!controller.isAlertMode() && !controller.isHelpMode()) {

			// When returning from a detail screen, the overlays and receiver were never torn down,
			// so only the flag is cleared.
			if (!showingDetalle) {
				// Paired with unRegisterBroadcastReceiver in onPause.
				controller.registerBroadcastReceiver();

					// The condition reduces to isMiRuta() && hasDataMiRuta(). Mi Ruta with data
					// loaded reuses the existing overlays; any other case, such as isMiRuta()
					// false, goes to the else branch, starts a version check and shows loading.
					if (controller.isMiRuta() && (!controller.isMiRuta() || controller.hasDataMiRuta())) {
						// Marks the overlays as ready so the filter toggles accept clicks, then
						// re-shows the saved incidencias filters and the remembered cámaras and
						// radares.
						controller.activeOverlayReady();
						showLoading(false);
						showIncidencias(false);
						if (camarasSelected) {
							toggleCamarasOn();
							showCamaras(true);
						}
						if (radaresSelected) {
							toggleRadaresOn();
							showRadares(true);
						}
					} else {
					// Carga de los datos.
					controller.checkControlVersiones();
					showLoading(true);
				}

				// Reconciles the calendar's mode with the controller's. Both on: restore the
				// calendar. Calendar on but controller off: close the calendar and leave the mode.
				// Calendar off but controller on: restore. Both off: nothing to do.
				if (restriccionesCalendar.isModoRestriccion()) {
					if (controller.isModeRestriccion()) {
						restoreRestricciones();
					} else {
						restriccionesCalendar.closeDialog(true);
						setRestriccionesMode(false);
					}
				} else {
					if (controller.isModeRestriccion()) {
						restoreRestricciones();
					}
				}

				// onPause turned my-location off, so it is turned back on here if the toggle is
				// still checked.
				if (toggleLocation.isChecked()) {
					mapView.enableMyLocation(false);
					toggleLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_location_on));
				}

			} else {
				showingDetalle = false;
			}

			// The map-type preferences are re-read on each full resume, so a change made in
			// settings applies when the user returns.
			mapView.setSatellite(getSettings().getBoolean("preferences_map_satellite_state", false));
			mapView.setTraffic(getSettings().getBoolean("preferences_map_traffic_state", false));
		
		}
		
		// Runs even in alert or help mode; the help screen is requested whenever the screen is not
		// in Mi Ruta mode.
		if (!controller.isMiRuta()) {
           getAbstractController().showAyuda(new Intent(context, MapaTraficoActivityHelp.class));
		}
		
	}

    /**
    * Registra el evento de pantalla en la analítica.
    */
	@Override
	protected void onStart() {
		
		// Logs a different screen event for Mi Ruta than for the general map.
		super.onStart();
		if (controller.isMiRuta()) {
			Analytics.getInstance().onEvent("PANTALLA_MI_RUTA_MAPA_TRAFICO");		
		} else {
			Analytics.getInstance().onEvent("PANTALLA_MAPA_TRAFICO");
		}
	}
	
	/**
	 * Metodo al que se entra cuando salimos de la actividad.
	 */
	@Override
	protected void onPause() {
		// Mirrors onResume. The receiver, the overlays on the map, the button state and
		// my-location are torn down, except while a detail screen is open.
		super.onPause();

		// Clearing this first keeps expiry dialogs from appearing once the screen has left the
		// foreground.
		activityVisible = false;

		if (!controller.isAlertMode() && !controller.isHelpMode()) {
			if (!showingDetalle) {
				controller.unRegisterBroadcastReceiver();
				// initFilters clears buttons and removes overlays from the map but keeps the
				// overlay objects and the cámaras and radares flags, which lets onResume restore
				// the same selection.
				this.initFilters();
				mapView.disableMyLocation(false);
			}
		}
	}

	/**
	 * Metodo al que se entra cuando destruimos la actividad.
	 */
	@Override
	protected void onDestroy() {
		// The expiry receiver is released only here, so expiry callbacks can still arrive while
		// paused; activityVisible keeps their dialogs from showing then.
		super.onDestroy();
		controller.unRegisterDataExpiredReceiver();
	}

	/**
	 * Metodo que adapta los botones y los filtros para su primera inicialización.
	 */
	public void initFilters() {
		// Clears the controller's ready flag before removing overlays, so toggles show the loading
		// toast until onResume or a callback marks the overlays ready again.
		controller.resetOverlayReady();
		
		mapView.removeAllOverlays();
		// Deselects both buttons of the cámaras, radares and incidencias master pairs.
		this.clearFilterButtons(findViewById(R.id.btn_camaras_vertical), findViewById(R.id.btn_camaras_horizontal));
		this.clearFilterButtons(findViewById(R.id.btn_radares_vertical), findViewById(R.id.btn_radares_horizontal));
		this.clearFilterButtons(findViewById(R.id.btn_incidencias_vertical), findViewById(R.id.btn_incidencias_horizontal));

		// Deselects the six sub-filters without calling the show methods, so the controller keeps
		// its record of the active incidencias filters.
		btnFiltroRetenciones.setSelected(false);
		btnFiltroEventos.setSelected(false);
		btnFiltroObras.setSelected(false);
		btnFiltroMeteo.setSelected(false);
		btnFiltroOtros.setSelected(false);
		btnFiltroPuertos.setSelected(false);
	}

	/**
	 * Método que adapta el calendario durante la configuración de las restricciones.
	 */
	private void restoreRestricciones() {
		// Puts the controller's selected date back in the calendar and flags no data when the
		// filtered list is empty. Marking the list ready lets goToListado open the list, and
		// entering the mode hides the other controls.
		restriccionesCalendar.restoreSelectedDate(controller.getSelectedDate());
		if (controller.getRestriccionesFiltradas().size() < 1) {
			restriccionesCalendar.noData(true);
		}
		controller.setRestriccionesListReady(true);
		setRestriccionesMode(true);
	}

	/**
	 * Clears the selected state of a vertical and horizontal button pair, which always mirror each
	 * other.
	 */
	public void clearFilterButtons(View vertical, View horizontal) {
		vertical.setSelected(false);
		horizontal.setSelected(false);
	}

	// Funciones de arranque y carga de los diferentes elementos del mapa segun esten o no seleccionados.
	
	/**
	 * Muestra u oculta el overlay de radares.
	 */
	public void showRadares(boolean show) {
		// With no overlay built yet this does nothing, and radaresSelected stays unchanged too.
		// The isVisible check keeps the overlay from being added twice.
		if (radaresOverlay != null) {
			radaresSelected = show;
			if (show) {
				if (!radaresOverlay.isVisible()) {
					mapView.addQItemizedOverlay(radaresOverlay);
				}
			} else {
				mapView.removeQItemizedOverlay(radaresOverlay);
			}
		}
	}

	/**
	 * Muestra u oculta el overlay de camaras.
	 */
	public void showCamaras(boolean show) {
		// Same pattern as showRadares. camarasSelected changes only when the overlay exists, so a
		// click before loading does not record a choice.
		if (camarasOverlay != null) {
			camarasSelected = show;
			if (show) {
				if (!camarasOverlay.isVisible()) {
					mapView.addQItemizedOverlay(camarasOverlay);
				}
			} else {
				mapView.removeQItemizedOverlay(camarasOverlay);
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de obras.
	 */
	public void showObras(boolean show) {
		// Unlike cámaras and radares, obras visibility is also recorded in the controller's
		// incidencias filter list, which showIncidencias replays later.
		if (obrasOverlay != null) {
			controller.updateFiltroIncidencias(DataType.OBRAS, show);
			if (show) {
				if (!obrasOverlay.isVisible()) {
					mapView.addQItemizedOverlay(obrasOverlay);
				}
			} else {
				mapView.removeQItemizedOverlay(obrasOverlay);
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de retenciones.
	 */
	public void showRetenciones(boolean show) {
		// Needs both the map and its RETENCIONES entry. The controller filter is updated only when
		// the overlay exists.
		if (incidenciasOverlays != null && incidenciasOverlays.get(DataType.RETENCIONES) != null) {
			controller.updateFiltroIncidencias(DataType.RETENCIONES, show);
			if (show) {
				if (!incidenciasOverlays.get(DataType.RETENCIONES).isVisible()) {
					mapView.addQItemizedOverlay(incidenciasOverlays.get(DataType.RETENCIONES));
				}
			} else {
				mapView.removeQItemizedOverlay(incidenciasOverlays.get(DataType.RETENCIONES));
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de puertos.
	 */
	public void showPuertos(boolean show) {
		// Same pattern for puertos; the controller filter is left alone when no overlay exists for
		// that key.
		if (incidenciasOverlays != null && incidenciasOverlays.get(DataType.PUERTOS) != null) {
			controller.updateFiltroIncidencias(DataType.PUERTOS, show);
			if (show) {
				if (!incidenciasOverlays.get(DataType.PUERTOS).isVisible()) {
					mapView.addQItemizedOverlay(incidenciasOverlays.get(DataType.PUERTOS));
				}
			} else {
				mapView.removeQItemizedOverlay(incidenciasOverlays.get(DataType.PUERTOS));
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de condiciones meteorologicas.
	 */
	public void showMeteo(boolean show) {
		// Here the controller filter is updated before the null checks, so meteo is recorded as on
		// or off even while its overlay is missing.
		controller.updateFiltroIncidencias(DataType.METEO, show);
		if (incidenciasOverlays != null && incidenciasOverlays.get(DataType.METEO) != null) {
			if (show) {
				if (!incidenciasOverlays.get(DataType.METEO).isVisible()) {
					mapView.addQItemizedOverlay(incidenciasOverlays.get(DataType.METEO));
				}
			} else {
				mapView.removeQItemizedOverlay(incidenciasOverlays.get(DataType.METEO));
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de eventos.
	 */
	public void showEventos(boolean show) {
		if (incidenciasOverlays != null && incidenciasOverlays.get(DataType.EVENTOS) != null) {
			controller.updateFiltroIncidencias(DataType.EVENTOS, show);
			if (show) {
				if (!incidenciasOverlays.get(DataType.EVENTOS).isVisible()) {
					mapView.addQItemizedOverlay(incidenciasOverlays.get(DataType.EVENTOS));
				}
			} else {
				mapView.removeQItemizedOverlay(incidenciasOverlays.get(DataType.EVENTOS));
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de otros.
	 */
	public void showOtros(boolean show) {
		if (incidenciasOverlays != null && incidenciasOverlays.get(DataType.OTROS) != null) {
			controller.updateFiltroIncidencias(DataType.OTROS, show);
			if (show) {
				if (!incidenciasOverlays.get(DataType.OTROS).isVisible()) {
					mapView.addQItemizedOverlay(incidenciasOverlays.get(DataType.OTROS));
				}
			} else {
				mapView.removeQItemizedOverlay(incidenciasOverlays.get(DataType.OTROS));
			}
		}
	}
	
	/**
	 * Muestra u oculta el overlay de restricciones.
	 */
	public void showRestricciones(boolean show) {
		// Restricciones have no filter record in the controller; whether they show is decided by
		// the calendar's mode, as in onRestriccionesOverlayReady.
		if (restriccionesOverlay != null) {
			if (show) {
				if (!restriccionesOverlay.isVisible() && show) {
					mapView.addQItemizedOverlay(restriccionesOverlay);
				}
			} else {
				mapView.removeQItemizedOverlay(restriccionesOverlay);
			}
		}
	}

	/**
	 * Colapsa el filtro y contrae el menú cambiando la posición del botón de filtros.
	 */
	public void collapseFiltro() {
		// The toggle is hidden and unchecked, and the horizontal strip expands while the vertical
		// menu collapses. onAnimationEnd for the vertical collapse then sets the final visibility
		// of both containers.
		toggleFilter.setChecked(false);
		toggleFilter.setVisibility(View.GONE);
		toggleFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_filter_normal));
		filtrosHorizontalContainer.startAnimation(animationExpandHorizontalFilter);
		filtrosVerticalContainer.startAnimation(animationCollapseVerticalFilter);
	}

	/**
	 * Envía la camara a la actividad de detalle.
	 * @param object Objeto MapObjectCamara.
	 */
	protected void showDetalleCamara(MapObjectCamara object) {
		// The guard ignores a second tap while a detail screen is already opening. The list is
		// handed over through Storage under a fixed key instead of the intent, and request code
		// 1001 marks this as a detail return in onActivityResult.
		if (!showingDetalle) {
			Intent intent = new Intent(context, DetalleCamaraActivity.class);

			Camaras camaras = new Camaras();
			List<?> camarasList = object.getObjects();
			// The overlay item's object list is passed on uncast, so its elements must be the
			// cámara objects the detail screen expects.
			camaras.setCamaras((List) camarasList);

			// Almacena el objeto para poder ser consultado desde la actividad
			// de detalle.
			Storage.getInstance().setObject("storage_camaras_filtradas", camaras);

			startActivityForResult(intent, 1001);
			
			// Set after starting the activity, so the onPause that follows keeps the map state.
			showingDetalle = true;
			
		}
	}

	/**
	 * Envía el radar a la actividad de detalle.
	 * @param object Objeto MapObjectRadar.
	 */
	protected void showDetalleRadar(MapObjectRadar object) {
		// Same flow as showDetalleCamara, with radares under their own Storage key.
		if (!showingDetalle) {
			Intent intent = new Intent(context, DetalleRadarActivity.class);
	
			Radares radares = new Radares();
			List<?> radaresList = object.getObjects();
			radares.setRadares((List) radaresList);
	
			// Almacena el objeto para poder ser consultado desde la actividad
			// de detalle.
			Storage.getInstance().setObject("storage_radares_filtrados", radares);
	
			startActivityForResult(intent, 1001);
			
			showingDetalle = true;
			
		}
	}

	/**
	 * Envía la incidencia a la actividad de detalle.
	 * @param object Objeto IMapObjectIncidencia.
	 */
	protected void showDetalleIncidencia(IMapObjectIncidencia object) {
		// Used for incidencias, obras and restricciones taps. The sucesos travel as a serializable
		// extra, and for a MapObjectRestriccion the type extra and REG flag tell the detail screen
		// it is showing restricciones.
		if (!showingDetalle) {
			Intent intent = new Intent(context, DetalleIncidenciaActivity.class);
	
			Incidencia incidencia = new Incidencia();
			List<?> sucesosList = object.getObjects();
			incidencia.setSucesos((List) sucesosList);
	
			Bundle args = new Bundle();
			args.putSerializable("extra_incidencias", incidencia);
			intent.putExtras(args);
	
			if (object instanceof MapObjectRestriccion) {
				intent.putExtra("extra_type_detalle_incidencia", new IncidenciasRestricciones());
				intent.putExtra("REG", true);
			} else {
				intent.putExtra("extra_type_detalle_incidencia", new Incidencias());
				intent.putExtra("REG", false);
			}
	
			startActivityForResult(intent, 1001);
			
			showingDetalle = true;
			
		}
	}

	// Funcion que se llama por cada click de un boton de incidencias
	private void toggleIncidencias() {
		// The master pair is selected when at least one of the six sub-filters is selected. For
		// example, if only meteo is on the master is on, and deselecting meteo leaves all six off,
		// which turns the master off.
		Button btnVertical = (Button) findViewById(R.id.btn_incidencias_vertical);
		Button btnHorizontal = (Button) findViewById(R.id.btn_incidencias_horizontal);
		// Comprobamos si algun boton de incidencias esta activo, si no lo esta desactivamos el boton de incidencias.
		if (!btnFiltroEventos.isSelected() && !btnFiltroMeteo.isSelected() && !btnFiltroObras.isSelected()
				&& !btnFiltroOtros.isSelected() && !btnFiltroPuertos.isSelected() && !btnFiltroRetenciones.isSelected()) {
			btnVertical.setSelected(false);
			btnHorizontal.setSelected(false);
		} else {
			// Si hay algun boton de incidencias activo, se activa el de incidencias.
			btnVertical.setSelected(true);
			btnHorizontal.setSelected(true);
		}
	}

	/**
	 * Opens the vertical filter menu, with the horizontal strip collapsing as it does.
	 */
	private void expandFiltros() {
		// Solo se expande si el contenedor vertical no esta visible.
		if (filtrosVerticalContainer.getVisibility() != View.VISIBLE) {
			toggleFilter.setVisibility(View.GONE);
			toggleFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_filter_pressed));
			filtrosHorizontalContainer.startAnimation(animationCollapseHorizontalFilter);
			filtrosVerticalContainer.startAnimation(animationExpandVerticalFilter);
			// The container is made visible right away rather than at animation end, so the guard
			// above and dispatchTouchEvent treat the menu as open at once.
			filtrosVerticalContainer.setVisibility(View.VISIBLE);
		}
	}

	// Auto activa el boton de camara y el boton de camara horizontal
	private void toggleCamarasOn() {
		// Only selects the button pair; the overlay and camarasSelected are left to showCamaras.
		Button camarasVertical = (Button) findViewById(R.id.btn_camaras_vertical);
		Button camarasHorizontal = (Button) findViewById(R.id.btn_camaras_horizontal);

		camarasVertical.setSelected(true);
		camarasHorizontal.setSelected(true);
	}

	// Auto activa el boton de radares y el boton de radares horizontal
	private void toggleRadaresOn() {
		Button radaresVertical = (Button) findViewById(R.id.btn_radares_vertical);
		Button radaresHorizontal = (Button) findViewById(R.id.btn_radares_horizontal);

		radaresVertical.setSelected(true);
		radaresHorizontal.setSelected(true);
	}

	
	/**
	 * Shows the expired-data dialog for the given type; the expiry callbacks call it only while
	 * the activity is visible.
	 */
	public void showDialogDatosCaducados(DataType datatype) {
		FunctionsDGT.dialogDatosCaducados(dialog, context, datatype, null);
	}
	
	// ---------- FILTROS ----------
	public void toggleCamaras(View v) {
		// Click handler for either cámaras button. Both buttons take the opposite of the clicked
		// button's state. When the clicked view is one of the pair, its new state is then passed
		// to showCamaras. If the overlays are not ready, both buttons are cleared and a loading
		// toast is shown.
		Button toggle = (Button) v;
		Button camarasVertical = (Button) findViewById(R.id.btn_camaras_vertical);
		Button camarasHorizontal = (Button) findViewById(R.id.btn_camaras_horizontal);
		// Miramos si los datos estan cargados. Si no lo estan mostramos un toast.
		if (controller.isCamarasOverlayReady()) {
			if (toggle.isSelected()) {
				camarasVertical.setSelected(false);
				camarasHorizontal.setSelected(false);
			} else {
				camarasVertical.setSelected(true);
				camarasHorizontal.setSelected(true);
			}
			this.showCamaras(v.isSelected());
		} else {
			camarasVertical.setSelected(false);
			camarasHorizontal.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same flow as toggleCamaras for the radares pair and overlay.
	 */
	public void toggleRadares(View v) {
		Button toggle = (Button) v;
		Button radaresVertical = (Button) findViewById(R.id.btn_radares_vertical);
		Button radaresHorizontal = (Button) findViewById(R.id.btn_radares_horizontal);
		// Miramos si los datos estan cargados. Si no lo estan mostramos un toast.
		if (controller.isRadaresOverlayReady()) {
			if (toggle.isSelected()) {
				radaresVertical.setSelected(false);
				radaresHorizontal.setSelected(false);
			} else {
				radaresVertical.setSelected(true);
				radaresHorizontal.setSelected(true);
			}
			this.showRadares(v.isSelected());
		} else {
			radaresVertical.setSelected(false);
			radaresHorizontal.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	// ----------------------------------------
	// Funcion sobre el click al boton de map_incidencias
	public void toggleIncidencias(View v) {

		// Click handler for the incidencias master pair; selected is the new state after the
		// click.
		Button incidenciasVertical = (Button) findViewById(R.id.btn_incidencias_vertical);
		Button incidenciasHorizontal = (Button) findViewById(R.id.btn_incidencias_horizontal);
		// Turning the master off hides and deselects each selected sub-filter through its show
		// method, so the controller's filter list is updated as well.
		boolean selected = !v.isSelected();
		incidenciasVertical.setSelected(selected);
		incidenciasHorizontal.setSelected(selected);

		if (!selected) {
			if (btnFiltroRetenciones.isSelected()) {
				showRetenciones(false);
				btnFiltroRetenciones.setSelected(false);
			}
			if (btnFiltroEventos.isSelected()) {
				showEventos(false);
				btnFiltroEventos.setSelected(false);
			}
			if (btnFiltroObras.isSelected()) {
				showObras(false);
				btnFiltroObras.setSelected(false);
			}
			if (btnFiltroMeteo.isSelected()) {
				showMeteo(false);
				btnFiltroMeteo.setSelected(false);
			}
			if (btnFiltroOtros.isSelected()) {
				showOtros(false);
				btnFiltroOtros.setSelected(false);
			}
			if (btnFiltroPuertos.isSelected()) {
				showPuertos(false);
				btnFiltroPuertos.setSelected(false);
			}
			
			// Both branches open the vertical menu, so the user can see which sub-filters changed.
			expandFiltros();
		} else {
			// showIncidencias(true) selects and shows the five incidencias subtypes; obras is left
			// in its current state.
			showIncidencias(true);
			expandFiltros();
		}

	}

	private void showIncidencias(boolean showAll) {
		// Restores incidencias selection. A null filter list or showAll turns on retenciones,
		// eventos, meteo, otros and puertos. Otherwise the saved list is replayed, so [OBRAS,
		// METEO] turns on just those two, and an empty list leaves all off. The master pair is
		// then recomputed.
		List<DataType> filtrosIncidenciaActivos = controller.getFiltrosIncidenciasActivos();
		// Si no hay filtros activos o si showAll es true se activan todos los filtros
		if (filtrosIncidenciaActivos == null || showAll) {
			btnFiltroRetenciones.setSelected(true);
			btnFiltroEventos.setSelected(true);
			btnFiltroMeteo.setSelected(true);
			btnFiltroOtros.setSelected(true);
			btnFiltroPuertos.setSelected(true);
			showRetenciones(true);
			showEventos(true);
			showMeteo(true);
			showOtros(true);
			showPuertos(true);
		} else {
			for (DataType item : filtrosIncidenciaActivos) {
				switch (item) {
				case RETENCIONES:
					btnFiltroRetenciones.setSelected(true);
					showRetenciones(true);
					break;
				case EVENTOS:
					btnFiltroEventos.setSelected(true);
					showEventos(true);
					break;
				case OBRAS:
					btnFiltroObras.setSelected(true);
					showObras(true);
					break;
				case METEO:
					btnFiltroMeteo.setSelected(true);
					showMeteo(true);
					break;
				case OTROS:
					btnFiltroOtros.setSelected(true);
					showOtros(true);
					break;
				case PUERTOS:
					btnFiltroPuertos.setSelected(true);
					showPuertos(true);
					break;
				default:
					break;
				}
			}
		}
		toggleIncidencias();
	}

	public void toggleObras(View v) {
		// Both obrasOverlay and the controller's ready flag are required. The overlay gets the
		// inverted current state, and the button is flipped afterwards, so the two end up
		// matching.
		if (obrasOverlay != null && controller.isObrasOverlayReady()) {
			this.showObras(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	public void toggleRetenciones(View v) {
		// Same toggle pattern for retenciones; any failed readiness check clears the button and
		// shows the loading toast.
		if (incidenciasOverlays != null && controller.isRetencionesOverlayReady()) {
			this.showRetenciones(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	public void togglePuertos(View v) {
		// Same toggle pattern for puertos.
		if (incidenciasOverlays != null && controller.isPuertosOverlayReady()) {
			this.showPuertos(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	public void toggleMeteo(View v) {
		// Same toggle pattern for meteo.
		if (incidenciasOverlays != null && controller.isMeteoOverlayReady()) {
			this.showMeteo(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	public void toggleEventos(View v) {
		// Same toggle pattern for eventos.
		if (incidenciasOverlays != null && controller.isEventosOverlayReady()) {
			this.showEventos(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	public void toggleOtros(View v) {
		// Same toggle pattern for otros.
		if (incidenciasOverlays != null && controller.isOtrosOverlayReady()) {
			this.showOtros(!v.isSelected());
			v.setSelected((!v.isSelected()) ? true : false);
			this.toggleIncidencias();
		} else {
			v.setSelected(false);
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Clears the map before opening the calendar, so only restricciones can appear while the mode
	 * is on.
	 */
	private void enableRestricciones() {
		mapView.removeAllOverlays();
		restriccionesCalendar.openDialog();
		setRestriccionesMode(true);
		controller.setModeRestriccion(true);
	}

	/**
	 * Leaving the mode brings back the hidden controls and the remembered overlays through
	 * setRestriccionesMode(false), then removes the restricciones overlay.
	 */
	private void disableRestricciones() {
		restriccionesCalendar.closeDialog(true);
		setRestriccionesMode(false);
		controller.setModeRestriccion(false);
		// Oculta las restricciones que pudieran estar funcionando anteriormente.
		this.showRestricciones(false);
	}

	/**
	 * The analytics event is logged on each click, even when the restricciones data has not
	 * arrived yet and only the loading toast is shown.
	 */
	public void toggleRestricciones(View v) {

		Analytics.getInstance().onEvent("PANTALLA_MAPA_RESTRICCIONES");

		if (controller.isRestriccionesDataRetrieved()) {
			if (restriccionesCalendar.isModoRestriccion()) {
				disableRestricciones();
			} else {
				enableRestricciones();
			}
		} else {
			toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Borra los datos de la cache y vuelve a cargar todos los datos.
	 */
	public void toggleUpdate(View view) {
		// Elimina cualquier tipo de dato cargado en cache.
		abstractController.resetCache();
		// Descarta los overlays cargados.
		camarasOverlay = null;
		// Dropping every overlay makes isOverlaysReady false, so loading stays visible until
		// onMapListReady has rebuilt them. The cámaras and radares flags survive, so those
		// overlays come back if they were on.
		radaresOverlay = null;
		obrasOverlay = null;
		restriccionesOverlay = null;
		incidenciasOverlays = null;
		// Vuelve a cargar todos los datos posibles en la activity.
		showLoading(true);
		// The ready flag is cleared before the reload, so filter clicks during the reload get the
		// loading toast.
		controller.resetOverlayReady();
		mapView.removeAllOverlays();
		controller.resetData();
		controller.update();
	}

	/**
	 * Filtra las restricciones para ser mostradas en el mapa.
	 */
	public void filtrarRestricciones(View v) {
		// With no date picked, nothing happens and the calendar stays open. With an unchanged
		// filter, the calendar just closes. A changed filter clears the map, records the date and
		// starts filtering, whose result arrives in onRestriccionesFilteringDone.
		Calendar date = restriccionesCalendar.getSelectedDate();
		if (date != null) {
			// Si se ha modificado el filtro, elimina los overlays del mapa y con ello los datos, y filtra las restricciones.	
			if (restriccionesCalendar.filterDataChanged()) {
				mapView.removeAllOverlays();
				restriccionesCalendar.setFilterDate(date);
				controller.filtrarRestricciones(date);
			}
			// Cierra el calendario, ya con los datos seleccionados del filtro o sin cambios.
			restriccionesCalendar.closeDialog(false);
		}
	}
	
	/**
	 * Pone el modo restricción en el mapa.
	 */
	public void setRestriccionesMode(boolean enable) {
		// Entering the mode hides six controls. Leaving it shows them again and re-shows the
		// remembered cámaras, radares and saved incidencias filters.
		int visibility = View.GONE;
		if (enable) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
			if (camarasSelected) {
				toggleCamarasOn();
				showCamaras(true);
			}
			if (radaresSelected) {
				toggleRadaresOn();
				showRadares(true);
			}
			showIncidencias(false);
		}
		
		btnToggleSettings.setVisibility(visibility);
		btnToogleUpdate.setVisibility(visibility);
		locationContainer.setVisibility(visibility);
		btnToggleSearch.setVisibility(visibility);
		btnToggleLeyenda.setVisibility(visibility);
		filtrosContainer.setVisibility(visibility);
	}

	/**
	 * Actualiza las restricciones tras su configuración en calendario.
	 */
	private void updateRestricciones() {
		// A non-empty list starts building the restricciones map list, and the overlay is shown
		// when the controller reports it ready. An empty list clears the map. A null list changes
		// nothing on the map, but the calendar still reports no data.
		List<Suceso> restricciones = controller.getRestriccionesFiltradas();
		if (restricciones != null) {
			if (restricciones.size() > 0) {
				controller.populateRestriccionesMapListOnBackground();
			} else {
				mapView.removeAllOverlays();
			}
		}
		restriccionesCalendar.noData((restricciones == null || restricciones.size() < 1) ? true : false);
	}
	
	// Funcion sobre el menu de 'leyenda'
	public void openLeyenda(View v) {
		// The container becomes visible before the check so the expand animation is seen. A second
		// call while the legend is open closes it.
		leyendaContainer.setVisibility(View.VISIBLE);
		if (btnToggleLeyenda.isEnabled()) {
			btnToggleLeyenda.setEnabled(false);
			animationExpandLeyenda.reset();
			leyendaContainer.startAnimation(animationExpandLeyenda);
			// The inner button becomes clickable while the legend is open.
			findViewById(R.id.toggle_leyenda_inner_button).setClickable(true);
		} else {
			closeLeyenda(null);
		}

	}

	public void closeLeyenda(View v) {
		// Acts only when the legend is open, which the disabled toggle button indicates;
		// onAnimationEnd hides the container when the collapse finishes.
		if (!btnToggleLeyenda.isEnabled()) {
			animationCollapseLeyenda.reset();
			leyendaContainer.startAnimation(animationCollapseLeyenda);
			btnToggleLeyenda.setEnabled(true);
		}
	}

	/**
	 * Maneja todos los eventos para cambiar el estado de localición.
	 */
	public void toggleLocation(View v) {

		// Checked with a known position: show the active icon, enable my-location and zoom to
		// level 11 on the position. Checked with no fix: show the spinner until onLocationFix.
		// Unchecked: hide the spinner and zoom out to level 6 on the position, or on a fixed
		// fallback point.
		if (mapView != null) {

			View progress = findViewById(R.id.progress_location);
			
			ToggleButton toggle = (ToggleButton) v;
			if (toggle.isChecked()) {
				GeoPoint currentLocation = mapView.getCurrentLocation();
				if (currentLocation != null) {
					toggleLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_location_on));
					mapView.enableMyLocation(false, 11);
					mapView.animateToGeoPoint(currentLocation, 11);
				} else {
					progress.setVisibility(View.VISIBLE);
					mapView.enableMyLocation(false, 11);	
				}
			} else {
				progress.setVisibility(View.INVISIBLE);
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_location));
				GeoPoint currentLocation = mapView.getCurrentLocation();
				if (currentLocation != null) {
					mapView.animateToGeoPoint(currentLocation, 6);
				} else {
					mapView.animateToGeoPoint(new GeoPoint(40441721, -3701225), 6);
				}
			}
		}
	}

	/**
	 * Metodo de tratamiento de eventos sobre el filtro.
	 */
	public void expandFiltros(View v) {
		// Click handler for the filter toggle; its checked state picks between expanding and
		// collapsing the menu.
		ToggleButton toggle = (ToggleButton) v;
		if (toggle.isChecked()) {
			expandFiltros();
		} else {
			collapseFiltro();
		}
	}

	/**
	 * Metodo de apertura del cuadro de búsqueda.
	 */
	public void openSearchDialog(View v) {
		// Opens the search dialog; dispatchTouchEvent closes it when a touch lands outside its
		// container.
		searchView.openSearchDialog();
	}

	/**
	 * Metodo de cerrado del cuadro de búsqueda.
	 */
	public void closeSearchDialog(View v) {
		// Closing the dialog leads to onSearchDialogClosed, which resets the search icon if no
		// filter is active.
		searchView.closeSearchDialog();
	}

	/**
	 * Metodo que filtra por localización.
	 */
	public void filtrarPorLocalizacion(View v) {
		// The input is copied into the search view first. A selected provincia takes priority over
		// a comunidad autónoma, and either one enables the filter and zooms to level 11. With
		// neither selected, the dialog stays open and the filter is unchanged.
		searchView.setInputContent();
		if (searchView.getSelectedProvincia() != null) {
			controller.setFilterEnabled(true);
			mapView.animateToGeoPoint(searchView.getSelectedProvincia().getGeoPoint(), 11);
			searchView.closeSearchDialog();
		} else if (searchView.getSelectedComunidadAutonoma() != null) {
			mapView.animateToGeoPoint(searchView.getSelectedComunidadAutonoma().getGeoPoint(), 11);
			controller.setFilterEnabled(true);
			searchView.closeSearchDialog();
		}
	}
	
	/**
	 * Envía al listado de tráfico con el Intent de
	 * <code>controller.startListadoTraficoActivity</code>.
	 * @param v View.
	 */
	public void goToListado(View v) {
		// In restricciones mode the list opens only once restoreRestricciones has marked it ready.
		// Request code 1000 routes the result to the filter handling in onActivityResult.
		if (controller.isModeRestriccion()) {
			if (controller.isRestriccionesListReady()) {
				startActivityForResult(controller.startListadoTraficoActivity(searchView), 1000);
			}
		} else {
			// Muestra el listado de información de tráfico con los filtros establecidos.
			startActivityForResult(controller.startListadoTraficoActivity(searchView), 1000);
		}
	}

	/**
	 * Maneja el evento zoomIn.
	 */
	public void zoomIn(View v) {
		// Cancelling and resetting restarts the fade-out from the start, so the controls stay
		// visible for a full fade after each zoom tap.
		animationFadeOut.cancel();
		animationFadeOut.reset();
		zoomControls.startAnimation(animationFadeOut);
		mapView.getController().zoomIn();
	}

	/**
	 * Maneja el evento zoomOut.
	 */
	public void zoomOut(View v) {
		// Same fade restart as zoomIn before zooming out one level.
		animationFadeOut.cancel();
		animationFadeOut.reset();
		zoomControls.startAnimation(animationFadeOut);
		mapView.getController().zoomOut();
	}

	/**
	 * Deshabilita el filtro por localización.
	 */
	public void disableFilter(View v) {
		// The confirmation dialog appears only while a location filter is active; confirming runs
		// positiveClick.
		if (controller.isFilterEnabled()) {
			FunctionsDGT.dialogDisableFilter(dialog, context, positiveClick).showIt();
		}
	}

	/**
	 * Listener del botón afirmativo del diálogo.
	 */
	View.OnClickListener positiveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Turns off the location filter, clears the search, restores the plain search icon and
			// zooms back out to level 6 on the fixed fallback point.
			controller.setFilterEnabled(false);
			searchView.resetSearchDialog();
			btnToggleSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search));
			searchView.closeSearchDialog();
			mapView.animateToGeoPoint(new GeoPoint(40441721, -3701225), 6);
		}
	};

	// Listener que llega desde el controller cuando se han cargado los datos, se pinta los datos
	// en el mapa segun selección.
	@Override
	public void onDataRetrieved(DataType dataType, Object data, int messageId) {

		// Each data type asks the controller to build its map list in the background, and the
		// results come back in onMapListReady. Restricciones only enable their button, and build
		// the list only if the calendar is already in restricciones mode.
		switch (dataType) {
		case INCIDENCIAS:
			controller.populateIncidenciasMapListOnBackground();
			break;
		case OBRAS:
			controller.populateObrasMapListOnBackground();
			break;
		case RESTRICCIONES:
			btnToggleRestricciones.setEnabled(true);
			if (restriccionesCalendar.isModoRestriccion()) {
				controller.populateRestriccionesMapListOnBackground();
			}
			break;
		case RADARES:
			controller.populateRadaresMapListOnBackground();
			break;
		case CAMARAS:
			controller.populateCamarasMapListOnBackground();
			break;
		case ALL:
			// For ALL with overlays already built, they are marked ready and re-shown from the
			// saved state. Otherwise, if the controller has data, each list is rebuilt.
			if (this.isOverlaysReady()) {
				// Activa overlay ready.
				controller.activeOverlayReady();
				
				if (!restriccionesCalendar.isModoRestriccion()) {
					this.showIncidencias(false);
					if (camarasSelected) {
						toggleCamarasOn();
						this.showCamaras(true);
					}
					if (radaresSelected) {
						toggleRadaresOn();
						this.showRadares(true);
					}
				}
			} else {
				
				if (controller.hasData()) {
					controller.populateCamarasMapListOnBackground();
					controller.populateIncidenciasMapListOnBackground();
					controller.populateObrasMapListOnBackground();
					controller.populateRadaresMapListOnBackground();
					if (restriccionesCalendar.isModoRestriccion()) {
						controller.populateRestriccionesMapListOnBackground();
					}
				}
			}

			break;
		default:
			break;
		}

		// A toast with the controller's message is shown for each retrieval, whatever the type.
		toast = Functions.toast(context, toast, getString(messageId), Toast.LENGTH_SHORT);

		// Loading hides only once cámaras, radares, incidencias and obras are built, or the last
		// two have expired.
		if (this.isOverlaysReady()) {
			this.showLoading(false);
		}

	}

	@Override
	public void onDataRetrievedError(DataType dataType, Object e, int messageId) {
		// Any failed type shows its message and hides the loading view, even if other types are
		// still loading.
		switch (dataType) {
		default:
			toast = Functions.toast(context, toast, getString(messageId), Toast.LENGTH_SHORT);
			showLoading(false);
			break;
		}
	}

	@Override
	public void onObrasExpired() {
		
		// Acts only if obras data exists. It hides and deselects obras, recomputes the master pair
		// and drops the overlay; onMapListReady will not rebuild it while obras stay expired.
		if (controller.getObras() != null) {
			
			if (activityVisible) {
				showDialogDatosCaducados(DataType.OBRAS);
			}
			
			this.showObras(false);
			this.btnFiltroObras.setSelected(false);
			this.toggleIncidencias();
			// With obras expired, isOverlaysReady still counts obras as done even though the
			// overlay is null.
			this.obrasOverlay = null;
		}
	}

	@Override
	public void onIncidenciasExpired() {
		
		// Same as onObrasExpired for the five incidencias subtypes. The obras button is not
		// touched here.
		if (controller.getIncidencias() != null) {
		
			if (activityVisible) {
				showDialogDatosCaducados(DataType.INCIDENCIAS);
			}
		
			this.btnFiltroRetenciones.setSelected(false);
			this.btnFiltroEventos.setSelected(false);
			this.btnFiltroMeteo.setSelected(false);
			this.btnFiltroOtros.setSelected(false);
			this.btnFiltroPuertos.setSelected(false);

			this.showRetenciones(false);
			this.showEventos(false);
			this.showMeteo(false);
			this.showOtros(false);
			this.showPuertos(false);
		
			this.toggleIncidencias();
			// Dropping the map keeps later show calls from touching the expired overlays, because
			// they all check incidenciasOverlays for null.
			this.incidenciasOverlays = null;
		
		}
	}

	/**
	 * Opera cuando las animaciones finalizan.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Sets the end state of each animation. Filter collapses swap which container is visible
		// and set the toggle icon, the legend collapse hides the panel, and the zoom fades fix the
		// controls' visibility.
		if (animation.equals(animationCollapseVerticalFilter)) {
			filtrosVerticalContainer.setVisibility(View.GONE);
			filtrosHorizontalContainer.setVisibility(View.VISIBLE);
			toggleFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_filter_normal));
		} else if (animation.equals(animationCollapseHorizontalFilter)) {
			filtrosHorizontalContainer.setVisibility(View.GONE);
			filtrosVerticalContainer.setVisibility(View.VISIBLE);
			toggleFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_filter_pressed));
		} else if (animation.equals(animationCollapseLeyenda)) {
			leyendaContainer.setVisibility(View.GONE);
		} else if (animation.equals(animationFadeIn)) {
			zoomControls.setVisibility(View.VISIBLE);
		} else if (animation.equals(animationFadeOut)) {
			zoomControls.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Opera cuando las animaciones comienzan.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// Expanding either filter container fades the toggle button in. The legend is made visible
		// at the start of both its animations, so the collapse can be seen before onAnimationEnd
		// hides it.
		if (animation.equals(animationExpandVerticalFilter)) {
			toggleFilter.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_fade_in));
		} else if (animation.equals(animationExpandHorizontalFilter)) {
			toggleFilter.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_fade_in));
		} else if (animation.equals(animationExpandLeyenda) || animation.equals(animationCollapseLeyenda)) {
			leyendaContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pintado de localización.
	 */
	@Override
	public void onLocationFix(GeoPoint geoPoint) {
		// Ignored when the location toggle is off. Otherwise the first fix hides the spinner shown
		// by toggleLocation and shows the active icon.
		if (toggleLocation.isChecked()) {
			findViewById(R.id.progress_location).setVisibility(View.GONE);
			toggleLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_location_on));
		}
	}

	/**
	 * Aplicacion de los diferentes elementos sobre el mapa.
	 */
	@Override
	public void onMapListReady(DataType dataType) {

		// Turns a finished map list into an overlay. Each case builds its overlay with a single
		// and a cluster marker, attaches the tap listener, and shows it if the matching button or
		// flag is already selected.
		switch (dataType) {
		case INCIDENCIAS: {
			if (!controller.getIncidenciasExpired()) {
				// Ten drawables, a single and a cluster marker for each of retenciones, puertos,
				// meteo, eventos and otros in that order; the controller method takes them by
				// position.
				incidenciasOverlays = controller.createIncidenciasOverlay(mapView, context.getResources().getDrawable(
						R.drawable.retenciones_marker_single), context.getResources().getDrawable(R.drawable.retenciones_marker_cluster),
						context.getResources().getDrawable(R.drawable.puerto_marker_single), context.getResources().getDrawable(
								R.drawable.puerto_marker_cluster), context.getResources().getDrawable(R.drawable.meteo_marker_single),
						context.getResources().getDrawable(R.drawable.meteo_marker_cluster), context.getResources().getDrawable(
								R.drawable.evento_marker_single), context.getResources().getDrawable(R.drawable.evento_marker_cluster),
						context.getResources().getDrawable(R.drawable.otros_marker_single), context.getResources().getDrawable(
								R.drawable.otros_marker_cluster));
				if (incidenciasOverlays != null) {
					// Listeners para el tap sobre las incidencias.
					for (ClusteringMapOverlayIncidencias overlay : incidenciasOverlays.values()) {
						// Some subtypes may have no overlay, so their entries can be null.
						if (overlay != null) {
							overlay.setDGTOnBalloonTapListener(onBalloonTapIncidencia);
						}
					}
					// Muestra las incidencias de los filtros activos.
					if (!restriccionesCalendar.isModoRestriccion()) {
						showIncidencias(false);
					}
				}
			}
			break;
		}
		case OBRAS: {
			if (!controller.getObrasExpired()) {
				obrasOverlay = controller.createObrasOverlay(mapView, context.getResources()
						.getDrawable(R.drawable.obra_marker_single), context.getResources().getDrawable(R.drawable.obra_marker_cluster));
				if (obrasOverlay != null) {
					obrasOverlay.setDGTOnBalloonTapListener(onBalloonTapObra);
					// Solo se muestra el overlay si el filtro ya esta seleccionado.
					if (btnFiltroObras.isSelected()) {
						showObras(true);
					}
				}
			}
			break;
		}
		case RESTRICCIONES:
		
			// The restricciones overlay is created but not shown here; onRestriccionesOverlayReady
			// shows it if the calendar is in restricciones mode.
			restriccionesOverlay = controller.createRestriccionesOverlay(mapView, context.getResources().getDrawable(
					R.drawable.restriccion_marker_single), context.getResources().getDrawable(R.drawable.restriccion_marker_cluster));
			if (restriccionesOverlay != null) {
				restriccionesOverlay.setDGTOnBalloonTapListener(onBalloonTapRestriccion);
			}
			
			break;
		case RADARES:
			radaresOverlay = controller.createRadaresOverlay(mapView, context.getResources().getDrawable(
					R.drawable.radar_marker_single), context.getResources().getDrawable(R.drawable.radar_marker_cluster));
			if (radaresOverlay != null) {
				radaresOverlay.setDGTOnBalloonTapListener(onBalloonTapRadar);
				if (radaresSelected) {
					toggleRadaresOn();
					showRadares(true);
				}
			}
			break;
		case CAMARAS:
			camarasOverlay = controller.createCamarasOverlay(mapView, context.getResources()
					.getDrawable(R.drawable.camara_marker_single), context.getResources().getDrawable(R.drawable.camara_marker_cluster));
			if (camarasOverlay != null) {
				camarasOverlay.setDGTOnBalloonTapListener(onBalloonTapCamara);
				if (camarasSelected) {
					toggleCamarasOn();
					showCamaras(true);
				}
			}
			break;
		case ALL:
			// For ALL, checkOverlaysReady starts building any missing overlay, and the overlays
			// are marked ready and re-shown only when none is missing.
			if (checkOverlaysReady()) {
				// Activa overlay ready.
				controller.activeOverlayReady();
				// En el modo restricción no se muestran los demás overlays.
				if (!restriccionesCalendar.isModoRestriccion()) {
					showIncidencias(false);
					if (camarasSelected) {
						toggleCamarasOn();
						this.showCamaras(true);
					}
					if (radaresSelected) {
						toggleRadaresOn();
						this.showRadares(true);
					}
				}
			}
			break;
		default:
			break;
		}

		// Each case ends with this check, so the loading view hides as soon as the last required
		// overlay arrives.
		if (isOverlaysReady()) {
			showLoading(false);
		}

	}

	@Override
	public void onRestriccionesFilteringDone(boolean emptyList) {
		// The emptyList flag is not used; updateRestricciones reads the filtered list from the
		// controller again.
		updateRestricciones();
	}
	
	@Override
	public void onRestriccionesOverlayReady() {
		// If the user left restricciones mode before the overlay was ready, this removes it
		// instead of showing it.
		this.showRestricciones(restriccionesCalendar.isModoRestriccion());
	}

	@Override
	public void onSearchDialogClosed() {
		// With a filter still active, the search icon keeps its filtered look.
		if (!controller.isFilterEnabled()) {
			btnToggleSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search));
		}
	}
	
	@Override
	public void onSearchDialogOpened() {
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Converts the tap's pixel position to a map point through the current projection, centres
		// the map there and zooms in one level.
		int x = (int) e.getX();
		int y = (int) e.getY();

		Projection p = mapView.getProjection();

		// We get the GeoPoint to center the map.
		mapView.getController().animateTo(p.fromPixels(x, y));

		// We zoom in.
		mapView.getController().zoomIn();

		// We consume the event. A 'true' value indicates that we consumed it,
		// and a 'false' indicates that we didn't.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Returns false, so the double-tap event is not consumed.
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Single taps are not consumed, so they keep reaching the map and its overlays.
		return false;
	}
	
	/**
	 * Procesa el resultado del listado de tráfico y de las actividades de detalle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 is the traffic list, whose OK result carries the filter state. Any other
		// request comes from a detail screen; it sets showingDetalle so the following onResume
		// only clears the flag instead of reloading.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					Bundle bundle = data.getExtras();
					// When the filter is active, the search view is updated with the returned
					// comunidad, provincia and carretera, and the map moves to the provincia, or
					// else to the comunidad, at zoom level 11.
					boolean filterEnabled = Functions.getExtraBoolean("extra_filtro_provincia_activo", bundle);
					if (filterEnabled) {
						AutoCompleteTextViewObject provincia = (AutoCompleteTextViewObject) Functions.getExtraSerializableObject(
								"extra_provincia", bundle);
						AutoCompleteTextViewObject comunidad = (AutoCompleteTextViewObject) Functions.getExtraSerializableObject(
								"extra_comunidad", bundle);
						String carretera = Functions.getExtraString("extra_carretera", bundle);
						searchView.updateSearchView(comunidad, provincia, carretera);
						controller.setFilterEnabled(true);
						if (provincia != null) {
							mapView.animateToGeoPoint(provincia.getGeoPoint(), 11);
						} else if (comunidad != null) {
							mapView.animateToGeoPoint(comunidad.getGeoPoint(), 11);
						}
					} else {
						// Filter is not anymore active.
						btnToggleSearch.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search));
						// An inactive filter in the result turns off any filter that is still
						// enabled here and clears the search dialog.
						if (controller.isFilterEnabled()) {
							controller.setFilterEnabled(false);
							searchView.resetSearchDialog();
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			// Vuelta desde las actividades de detalle llamadas desde el mapa.
			showingDetalle = true;
		}
	}

	/**
	 * Listener del TAP del usuario sobre la imagen.
	 */
	DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectCamara> onBalloonTapCamara = new DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectCamara>() {
		// Map taps on each overlay lead to its detail screen. Obras and restricciones share
		// showDetalleIncidencia, which uses the item's class to tell restricciones apart.
		@Override
		public void onBalloonTap(int index, MapObjectCamara item) {
			showDetalleCamara(item);
		}
	};

	DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectIncidencia> onBalloonTapIncidencia = new DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectIncidencia>() {
		@Override
		public void onBalloonTap(int index, MapObjectIncidencia item) {
			showDetalleIncidencia(item);
		}
	};

	DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectObra> onBalloonTapObra = new DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectObra>() {
		@Override
		public void onBalloonTap(int index, MapObjectObra item) {
			showDetalleIncidencia(item);
		}
	};

	DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectRestriccion> onBalloonTapRestriccion = new DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectRestriccion>() {
		@Override
		public void onBalloonTap(int index, MapObjectRestriccion item) {
			showDetalleIncidencia(item);
		}
	};

	DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectRadar> onBalloonTapRadar = new DGTClusteringMapOverlay.DGTOnBalloonTapListener<MapObjectRadar>() {
		@Override
		public void onBalloonTap(int index, MapObjectRadar item) {
			showDetalleRadar(item);
		}
	};

	/**
	 * Tratamiento de eventos táctiles.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// On touch down outside an open panel, the panel is closed and the touch is consumed so it
		// does not reach the map. At most one panel is checked per touch, in this order: vertical
		// filter menu, legend, search.
		boolean eventConsumed = true;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (filtrosVerticalContainer.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				filtrosVerticalContainer.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					collapseFiltro();
					return eventConsumed;
				}
			} else if (!btnToggleLeyenda.isEnabled()) {
				Rect rect = new Rect();
				leyendaContainer.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					closeLeyenda(null);
					return eventConsumed;
				}
			} else if (searchContainer.getVisibility() == View.VISIBLE) {
				Rect rect = new Rect();
				searchContainer.getGlobalVisibleRect(rect);
				if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
					searchView.closeSearchDialog();
					return eventConsumed;
				}
			}
		}

		// Touches inside a panel, or with no panel open, are dispatched normally.
		eventConsumed = super.dispatchTouchEvent(ev);

		return eventConsumed;

	}

	/**
	 * Gestiona el botón Atrás.
	 */
	@Override
	public void onBackPressed() {
		
		// Back closes an open panel first, in the same order as dispatchTouchEvent. Only with none
		// open does the superclass handle it, and restricciones mode is then turned off.
		if (filtrosVerticalContainer.getVisibility() == View.VISIBLE) {
			collapseFiltro();
		} else if (leyendaContainer.getVisibility() == View.VISIBLE) {
			closeLeyenda(null);
		} else if (searchContainer.getVisibility() == View.VISIBLE) {
			searchView.closeSearchDialog();
		} else {
			super.onBackPressed();
			if (controller.isModeRestriccion()) {
				disableRestricciones();
			}
		}

	}

	/**
	 * Al cerrar se reseta el filtro.
	 */
	@Override
	public void finish() {
		// Clearing the saved incidencias filters means the next map screen finds a null list, so
		// showIncidencias turns on its five default subtypes.
		controller.setFiltrosIncidenciasActivos(null);
		super.finish();
	}

	/**
	 * Comprueba si los overlays del mapa estan cargados.
	 */
	public boolean isOverlaysReady() {
		
		// Restricciones are not required, and expired incidencias or obras count as done. For
		// example, cámaras and radares built, incidencias null but expired and obras built gives
		// true.
		boolean ready = camarasOverlay != null && radaresOverlay != null
				&& (incidenciasOverlays != null || controller.getIncidenciasExpired())
				&& (obrasOverlay != null || controller.getObrasExpired());
		
		return ready;
	}

	/**
	 * Chequea el estado de los overlays y lanza la carga de los que faltan.
	 */
	public boolean checkOverlaysReady() {
		
		// Unlike isOverlaysReady, this also requires restricciones and ignores expiry. It starts a
		// background build for each missing overlay and returns false if any was missing; for
		// example, only restricciones missing returns false and starts the restricciones build.
		boolean ready = true;
		if (camarasOverlay == null) {
			ready = false;
			controller.populateCamarasMapListOnBackground();
		}
		if (radaresOverlay == null) {
			ready = false;
			controller.populateRadaresMapListOnBackground();
		}
		if (incidenciasOverlays == null) {
			ready = false;
			controller.populateIncidenciasMapListOnBackground();
		}
		if (obrasOverlay == null) {
			ready = false;
			controller.populateObrasMapListOnBackground();
		}
		if (restriccionesOverlay == null) {
			ready = false;
			controller.populateRestriccionesMapListOnBackground();
		}
		
		return ready;
	}

	/**
	 * Muestra el widget de carga hasta que todos los elementos han sido cargados.
	 */
	public void showLoading(boolean show) {
		// Showing loading disables update, restricciones and settings. Hiding it re-enables only
		// update and settings; the restricciones button is re-enabled when its data arrives in
		// onDataRetrieved.
		if (show) {
			loading.setVisibility(View.VISIBLE);
			btnToogleUpdate.setEnabled(false);
			btnToggleRestricciones.setEnabled(false);
			btnToggleSettings.setEnabled(false);
		} else {
			loading.setVisibility(View.GONE);
			btnToogleUpdate.setEnabled(true);
			btnToggleSettings.setEnabled(true);
		}
	}

	/**
	 * Centra el mapa en la alerta de proximidad en modo Mi Ruta.
	 */
	@Override
	public void onProximity(NearProximityAlert nearProximityAlert) {
		// Animate to geopoint.
		if (controller.isMiRuta()) {
			// Only in Mi Ruta mode; the alert's E6 coordinates build the point, and the map zooms
			// to level 11 on it.
			mapView.animateToGeoPoint(new GeoPoint(nearProximityAlert.getLatitudeE6(), nearProximityAlert.getLongitudeE6()), 11);
		}
	}

	public void resetObrasOverlay() {
		// A null obras overlay makes isOverlaysReady false unless obras have expired, until
		// onMapListReady or checkOverlaysReady builds it again.
		this.obrasOverlay = null;
	}

}
