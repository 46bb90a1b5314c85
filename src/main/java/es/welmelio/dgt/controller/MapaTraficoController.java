/*
 * Drives the traffic map screen by turning the downloaded cameras, radars, incidents, works and
 * restrictions into per-type lists of map objects, building a clustering overlay over each list,
 * and telling the screen through listener callbacks when lists, overlays or downloads are ready.
 * Download results, download errors, proximity alerts, automatic updates and expiry notices arrive
 * as permission-guarded broadcasts, and its receivers forward them to those same listeners. A
 * populate method refills a list, usually through runInBackground, and onBackgroundComplete then
 * reports that type through onMapListReady. The create*Overlay methods hand those same list
 * objects to the overlays. A mi ruta flag switches the camera, radar, incident, works and
 * restriction getters and setters to a second, separately stored data set.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.ListadoTraficoActivity;
import es.welmelio.dgt.MapaTraficoActivity;
import es.welmelio.dgt.controller.ControllerInterfaces.DataExpiredManager;
import es.welmelio.dgt.controller.ControllerInterfaces.OnDataExpiredListener;
import es.welmelio.dgt.controller.ControllerInterfaces.OnDataRetrievedListener;
import es.welmelio.dgt.controller.ControllerInterfaces.OnMapListReady;
import es.welmelio.dgt.controller.ControllerInterfaces.OnRestriccionesOverlayReadyListener;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ComunidadAutonoma;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.MapObjectCamara;
import es.welmelio.dgt.model.MapObjectIncidencia;
import es.welmelio.dgt.model.MapObjectObra;
import es.welmelio.dgt.model.MapObjectRadar;
import es.welmelio.dgt.model.MapObjectRestriccion;
import es.welmelio.dgt.model.NearProximityAlert;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.overlay.ClusteringMapOverlayCamaras;
import es.welmelio.dgt.overlay.ClusteringMapOverlayIncidencias;
import es.welmelio.dgt.overlay.ClusteringMapOverlayObras;
import es.welmelio.dgt.overlay.ClusteringMapOverlayRadares;
import es.welmelio.dgt.overlay.ClusteringMapOverlayRestricciones;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.Constants.DataType;
import es.welmelio.dgt.view.QSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.clustering.OnOverlaysLoadedListener;
import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

/**
 * Clase controladora del mapa de tráfico
 */
public class MapaTraficoController extends FilterController implements DataExpiredManager {
    /**
     * String keys that name controller methods. The populate keys are passed to runInBackground
     * and compared with response.getMethodName() in onBackgroundComplete, so the value sent and
     * the value compared always come from the same constant.
     */
    public static final String METHOD_SAVE_CAMARAS = "saveCamaras";
    public static final String METHOD_SAVE_RADARES = "saveRadares";
    public static final String METHOD_SAVE_INCIDENCIAS = "saveIncidencias";
    public static final String METHOD_SAVE_OBRAS = "saveObras";
    public static final String METHOD_SAVE_RESTRICCIONES = "saveRestricciones";
    public static final String METHOD_POPULATE_CAMARAS_MAP_LIST = "populateCamarasMapList";
    public static final String METHOD_POPULATE_RADARES_MAP_LIST = "populateRadaresMapList";
    public static final String METHOD_POPULATE_INCIDENCIAS_MAP_LIST = "populateIncidenciasMapList";
    public static final String METHOD_POPULATE_OBRAS_MAP_LIST = "populateObrasMapList";
    public static final String METHOD_POPULATE_RESTRICCIONES_MAP_LIST = "populateRestriccionesMapList";
    public static final String METHOD_RETRIEVE_CAMARAS = "retrieveCamaras";
    public static final String METHOD_RETRIEVE_RADARES = "retrieveRadares";
    public static final String METHOD_RETRIEVE_INCIDENCIAS = "retrieveIncidencias";
    public static final String METHOD_RETRIEVE_OBRAS = "retrieveObras";
    public static final String METHOD_RETRIEVE_RESTRICCIONES = "retrieveRestricciones";

    /**
     * Set once in the constructor from the activity. The proximity receiver calls it without a
     * null check.
     */
    private ControllerInterfaces.OnProximityAlert onProximityAlert;
    
    /**
     * onMapListReady and onDataRetrievedListener are called without null checks, so both must be
     * set before a tracked overlay finishes loading, a background populate completes or a data
     * broadcast arrives. onDataExpiredListener and onRestriccionesOverlayReady are checked for
     * null before each use.
     */
    OnMapListReady onMapListReady;
    OnDataRetrievedListener onDataRetrievedListener;
    OnDataExpiredListener onDataExpiredListener;
    OnRestriccionesOverlayReadyListener onRestriccionesOverlayReady;

    /**
     * These list objects are created here and are only cleared and refilled by the populate
     * methods; this class never reassigns them. An overlay built from one of them therefore keeps
     * holding the same list object that later populate calls refill.
     */
    private List<MapObjectCamara> camarasMapList = new ArrayList<MapObjectCamara>();
    private List<MapObjectRadar> radaresMapList = new ArrayList<MapObjectRadar>();
    private List<MapObjectObra> obrasMapList = new ArrayList<MapObjectObra>();
    private List<MapObjectRestriccion> restriccionesMapList = new ArrayList<MapObjectRestriccion>();

    /**
     * Incident map objects are split by type into five lists. Each list backs its own overlay and
     * is filled from the matching type getter in populateIncidenciasMapList.
     */
    private List<MapObjectIncidencia> retencionesMapList = new ArrayList<MapObjectIncidencia>();
    private List<MapObjectIncidencia> puertosMapList = new ArrayList<MapObjectIncidencia>();
    private List<MapObjectIncidencia> meteoMapList = new ArrayList<MapObjectIncidencia>();
    private List<MapObjectIncidencia> eventosMapList = new ArrayList<MapObjectIncidencia>();
    private List<MapObjectIncidencia> otrosMapList = new ArrayList<MapObjectIncidencia>();

    /**
     * Each flag is set to true by its overlay's loaded listener. isOverlaysReady combines the
     * camaras, radares and obras flags with the five incident-type flags.
     * restriccionesOverlayReady is reported through its own listener, and incidenciasOverlayReady
     * changes only through its setter and the bulk methods.
     */
    private boolean camarasOverlayReady = false;
    private boolean radaresOverlayReady = false;
    private boolean incidenciasOverlayReady = false;
    private boolean obrasOverlayReady = false;
    private boolean restriccionesOverlayReady = false;

    private boolean retencionesOverlayReady = false;
    private boolean puertosOverlayReady = false;
    private boolean meteoOverlayReady = false;
    private boolean eventosOverlayReady = false;
    private boolean otrosOverlayReady = false;

    /**
     * Becomes true when restriction data arrives, either with the all-data broadcast or with the
     * restriction download broadcast.
     */
    private boolean restriccionesDataRetrieved = false;
    
    /**
     * Latch that limits the combined ALL notification to at most one firing. The first loaded
     * callback that finds every tracked flag set raises it, and nothing in this class sets it back
     * to false, resetOverlayReady included.
     */
    private boolean overlaysReady = false;
    
    /**
     * While true, the overridden data accessors below read and write the route copies held in
     * camarasAux, radaresAux, incidenciasAux, obrasAux and restriccionesAux, using the mi ruta
     * Storage keys instead of the inherited data. The list screen also receives this flag as an
     * extra.
     */
    private boolean miRuta = false;

    /**
     * Each loaded listener marks its own flag and then checks the combined state. Example: with
     * seven of the eight tracked overlays already loaded, this callback sets the eighth flag,
     * isOverlaysReady turns true, overlaysReady is latched and onMapListReady receives ALL once.
     * Any later load of the same overlay only sets the flag again.
     */
    OnOverlaysLoadedListener<MapObjectCamara> camarasOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectCamara>() {
        // Nothing is done when loading starts; only completion is tracked.
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectCamara> newSingleOverlays, List<MapObjectCamara> newClusteredOverlays,
                boolean zoomChanged) {
            camarasOverlayReady = true;
            // The !overlaysReady test comes first, so once the latch is raised the eight-flag
            // check is skipped entirely.
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    OnOverlaysLoadedListener<MapObjectRadar> radaresOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectRadar>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectRadar> newSingleOverlays, List<MapObjectRadar> newClusteredOverlays,
                boolean zoomChanged) {
            radaresOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    /**
     * Same pattern as the camera listener, here for the retenciones overlay. Each of the five
     * incident-type listeners feeds one of the flags that isOverlaysReady requires.
     */
    OnOverlaysLoadedListener<MapObjectIncidencia> retencionesOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectIncidencia>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectIncidencia> newSingleOverlays, List<MapObjectIncidencia> newClusteredOverlays,
                boolean zoomChanged) {
            retencionesOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    OnOverlaysLoadedListener<MapObjectIncidencia> puertosOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectIncidencia>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectIncidencia> newSingleOverlays, List<MapObjectIncidencia> newClusteredOverlays,
                boolean zoomChanged) {
            puertosOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    OnOverlaysLoadedListener<MapObjectIncidencia> meteoOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectIncidencia>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectIncidencia> newSingleOverlays, List<MapObjectIncidencia> newClusteredOverlays,
                boolean zoomChanged) {
            meteoOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    OnOverlaysLoadedListener<MapObjectIncidencia> eventosOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectIncidencia>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectIncidencia> newSingleOverlays, List<MapObjectIncidencia> newClusteredOverlays,
                boolean zoomChanged) {
            eventosOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    OnOverlaysLoadedListener<MapObjectIncidencia> otrosOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectIncidencia>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectIncidencia> newSingleOverlays, List<MapObjectIncidencia> newClusteredOverlays,
                boolean zoomChanged) {
            otrosOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    /**
     * Same pattern for the works overlay, whose flag also counts toward the combined ALL
     * notification.
     */
    OnOverlaysLoadedListener<MapObjectObra> obrasOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectObra>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectObra> newSingleOverlays, List<MapObjectObra> newClusteredOverlays, boolean zoomChanged) {
            obrasOverlayReady = true;
            if(!overlaysReady && isOverlaysReady()) {
                overlaysReady = true;
                onMapListReady.onMapListReady(Constants.DataType.ALL);
            }
        }
    };

    /**
     * Unlike the other listeners, this one takes no part in the combined ALL notification. It
     * marks the restriction flag and notifies its own listener on every load.
     */
    OnOverlaysLoadedListener<MapObjectRestriccion> restriccionesOverlaysLoadedListener = new OnOverlaysLoadedListener<MapObjectRestriccion>() {
        @Override
        public void onStartLoadingOverlays() {
        }

        @Override
        public void onOverlaysLoaded(List<MapObjectRestriccion> newSingleOverlays, List<MapObjectRestriccion> newClusteredOverlays,
                boolean zoomChanged) {
            restriccionesOverlayReady = true;
            // This listener is optional, so an unset one just skips the notice.
            if(onRestriccionesOverlayReady != null) {
                onRestriccionesOverlayReady.onRestriccionesOverlayReady();
            }
        }
    };

    /**
     * Constructor de la clase controladora del mapa
     * 
     * @param context Actividad que crea la instancia de esta clase y que
     *            recibe las alertas de proximidad
     */
    public MapaTraficoController(Activity context) {
        super(context);
        // The cast throws ClassCastException unless the activity implements OnProximityAlert, so
        // only such activities can build this controller.
        this.onProximityAlert = (ControllerInterfaces.OnProximityAlert) context;
    }

    /**
     * Método que construye la intención para acceder a la actividad de la
     * lista de los elementos de tráfico
     * 
     * @param view Buscador del que se toman la provincia, la comunidad y la
     *            carretera seleccionadas cuando el filtro está activo
     * @return Intent Referencia que representa la intención de lanzar la
     *         actividad
     */
    public Intent startListadoTraficoActivity(QSearchView view) {
        // Construimos la intención de visualizar todos los elementos de
        // tráfico
        Intent intent = new Intent(getContext(), ListadoTraficoActivity.class);
        // The list screen receives the filter state, the result of hasData and the mi ruta mode as
        // extras.
        intent.putExtra("extra_filtro_provincia_activo", isFilterEnabled);
        intent.putExtra("extra_descarga_datos_completada", hasData());
        
        intent.putExtra("extra_mi_ruta", miRuta);

        // The selections are only sent while the filter is on. With the filter off, the three
        // extras are absent and view is never read.
        if (isFilterEnabled) {
            // The casts fix the static type that Java uses to choose which putExtra overload
            // stores each selection.
            intent.putExtra("extra_provincia", (Provincia) view.getSelectedProvincia());
            intent.putExtra("extra_comunidad", (ComunidadAutonoma) view.getSelectedComunidadAutonoma());
            intent.putExtra("extra_carretera", view.getSelectedCarretera());
        }

        return intent;
    }

    /**
     * Método para registrar los broadcast receivers
     */
    public void registerBroadcastReceiver() {
        // Registramos el broadcast receiver necesario para ir notificando el
        // progreso de la descarga de datos
        IntentFilter filterData = new IntentFilter();
        // One action reports all data at once and the other five report one data type each.
        // dataBroadcastReceiver maps each action to a DataType.
        filterData.addAction("es.welmelio.dgt.ALL_ALLREADY_EXIST");
        filterData.addAction("es.welmelio.dgt.CAMARAS_DESCARGADAS");
        filterData.addAction("es.welmelio.dgt.RADARES_DESCARGADOS");
        filterData.addAction("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS");
        filterData.addAction("es.welmelio.dgt.OBRAS_DESCARGADAS");
        filterData.addAction("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS");
        // Passing the permission limits delivery to senders that hold it. The null handler makes
        // onReceive run on the main thread.
        getContext().registerReceiver(dataBroadcastReceiver, filterData, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

        // Registramos el broadcast receiver necesario para ir notificando el
        // progreso de la descarga de datos para el caso de error
        IntentFilter filterError = new IntentFilter();
        // Error actions go to a separate receiver, which forwards the exception carried in each
        // intent.
        filterError.addAction("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR");
        filterError.addAction("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR");
        filterError.addAction("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR");
        filterError.addAction("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR");
        filterError.addAction("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR");
        getContext().registerReceiver(dataErrorBroadcastReceiver, filterError, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

        // Registramos el broadcast receiver necesario para recibir notificacion
        // de proximidad
        IntentFilter filterProximityAlert = new IntentFilter();
        filterProximityAlert.addAction("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA");
        getContext().registerReceiver(proxmityAlertReceiver, filterProximityAlert, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

        // Registramos el broadcast receiver necesario para actualizar los
        // datos automaticamente
        IntentFilter filterUpdateAutomatically = new IntentFilter();
        filterUpdateAutomatically.addAction("es.welmelio.dgt.UPDATE_AUTOMATICALLY");
        getContext().registerReceiver(dataUpdateAutomaticallyBroadcastReceiver, filterUpdateAutomatically,
                "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

        // Registramos el broadcast receiver necesario para saber si los datos
        // han caducado
        IntentFilter filterDataExpired = new IntentFilter();
        // Only works and incidents have expiry actions. This receiver is unregistered apart from
        // the others, through unRegisterDataExpiredReceiver.
        filterDataExpired.addAction("es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY");
        filterDataExpired.addAction("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY");
        getContext().registerReceiver(dataExpiredReceiver, filterDataExpired, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);
    }

    /**
     * Método para desregistrar los broadcast receivers, salvo el de datos
     * expirados
     */
    public void unRegisterBroadcastReceiver() {
        // Android throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered, so this must follow registerBroadcastReceiver and run once per registration.
        // dataExpiredReceiver is left registered here, so expiry notices keep arriving after the
        // other four receivers stop.
        getContext().unregisterReceiver(dataBroadcastReceiver);
        getContext().unregisterReceiver(dataErrorBroadcastReceiver);
        getContext().unregisterReceiver(proxmityAlertReceiver);
        getContext().unregisterReceiver(dataUpdateAutomaticallyBroadcastReceiver);
    }

    /**
     * Método para desregistrar broadcast receiver de datos expirados
     */
    public void unRegisterDataExpiredReceiver() {
        // The same pairing rule applies: call this only while dataExpiredReceiver is registered.
        getContext().unregisterReceiver(dataExpiredReceiver);
    }

    /**
     * Método para crear la sobrecapa de las cámaras
     * 
     * @param mapView Mapa
     * @param singleCamaraDrawable Elemento gráfico que representa la cámara
     *            cuando aparece sola
     * @param numberedCamaraDrawable Elemento gráfico que representa la cámara
     *            cuando aparece agrupada con otras cámaras
     * @return ClusteringMapOverlayCamaras Clase que representa la capa donde se
     *         dibujan las cámaras
     */
    public ClusteringMapOverlayCamaras createCamarasOverlay(QMapView mapView, Drawable singleCamaraDrawable, Drawable numberedCamaraDrawable) {
        ClusteringMapOverlayCamaras camarasOverlay = null;

        if (camarasMapList != null) {
            // The overlay receives the list object itself, so it holds whatever
            // populateCamarasMapList last put into that list.
            camarasOverlay = new ClusteringMapOverlayCamaras(singleCamaraDrawable, numberedCamaraDrawable, mapView, camarasMapList, true);
            camarasOverlay.populateMap();
            camarasOverlay.setOnOverlaysLoadedListener(camarasOverlaysLoadedListener);
        }

        return camarasOverlay;
    }

    /**
     * Método para crear la sobrecapa de los radares
     * 
     * @param mapView Mapa
     * @param singleRadarDrawable Elemento gráfico que representa el radar
     *            cuando aparece solo
     * @param numberedRadarDrawable Elemento gráfico que representa el radar
     *            cuando aparece agrupado con otros radares
     * @return ClusteringMapOverlayRadares Clase que representa la capa donde se
     *         dibujan los radares
     */
    public ClusteringMapOverlayRadares createRadaresOverlay(QMapView mapView, Drawable singleRadarDrawable, Drawable numberedRadarDrawable) {
        ClusteringMapOverlayRadares radaresOverlay = null;

        if (radaresMapList != null) {
            radaresOverlay = new ClusteringMapOverlayRadares(singleRadarDrawable, numberedRadarDrawable, mapView, radaresMapList, true);
            radaresOverlay.populateMap();
            radaresOverlay.setOnOverlaysLoadedListener(radaresOverlaysLoadedListener);
        }

        return radaresOverlay;
    }

    /**
     * Método para crear las sobrecapas de las incidencias, una por cada tipo
     * 
     * @param mapView Mapa
     * @return Mapa con la sobrecapa de cada tipo de incidencia
     */
    public HashMap<DataType, ClusteringMapOverlayIncidencias> createIncidenciasOverlay(QMapView mapView, Drawable singleRetencionDrawable,
            Drawable numberedRetencionDrawable, Drawable singlePuertoDrawable, Drawable numberedPuertoDrawable, Drawable singleMeteoDrawable,
            Drawable numberedMeteoDrawable, Drawable singleEventoDrawable, Drawable numberedEventoDrawable, Drawable singleOtroDrawable,
            Drawable numberedOtroDrawable) {
        // Builds the five incident overlays in a fixed order and keys each by its DataType, so a
        // caller fetches, for example, the weather layer with get(DataType.METEO). Each overlay
        // also gets the listener that sets its own per-type ready flag.
        HashMap<DataType, ClusteringMapOverlayIncidencias> list = new HashMap<DataType, ClusteringMapOverlayIncidencias>();

        // Retenciones
        ClusteringMapOverlayIncidencias retencionesOverlay = createRetencionesOverlay(mapView, singleRetencionDrawable, numberedRetencionDrawable);
        list.put(DataType.RETENCIONES, retencionesOverlay);

        // Puertos
        ClusteringMapOverlayIncidencias puertosOverlay = createPuertosOverlay(mapView, singlePuertoDrawable, numberedPuertoDrawable);
        list.put(DataType.PUERTOS, puertosOverlay);

        // Metereología
        ClusteringMapOverlayIncidencias meteoOverlay = createMeteoOverlay(mapView, singleMeteoDrawable, numberedMeteoDrawable);
        list.put(DataType.METEO, meteoOverlay);

        // Eventos
        ClusteringMapOverlayIncidencias eventosOverlay = createEventosOverlay(mapView, singleEventoDrawable, numberedEventoDrawable);
        list.put(DataType.EVENTOS, eventosOverlay);

        // Otros
        ClusteringMapOverlayIncidencias otrosOverlay = createOtrosOverlay(mapView, singleOtroDrawable, numberedOtroDrawable);
        list.put(DataType.OTROS, otrosOverlay);

        return list;
    }

    /**
     * Método para crear la sobrecapa de las retenciones
     * 
     * @param mapView Mapa
     * @param singleDrawable Elemento gráfico que representa la retención
     *            cuando aparece sola
     * @param numberedDrawable Elemento gráfico que representa la retención
     *            cuando aparece agrupada con otras
     * @return ClusteringMapOverlayIncidencias Clase que representa la capa
     *         donde se dibujan las retenciones
     */
    public ClusteringMapOverlayIncidencias createRetencionesOverlay(QMapView mapView, Drawable singleDrawable, Drawable numberedDrawable) {
        // One overlay class serves all five incident types. Between these factory methods, only
        // the list, the drawables, the listener and the DataType argument differ.
        ClusteringMapOverlayIncidencias overlay = new ClusteringMapOverlayIncidencias(singleDrawable, numberedDrawable, mapView,
                retencionesMapList, true, DataType.RETENCIONES);
        overlay.populateMap();
        overlay.setOnOverlaysLoadedListener(retencionesOverlaysLoadedListener);

        return overlay;
    }

    /**
     * Método para crear la sobrecapa de los puertos
     * 
     * @param mapView Mapa
     * @param singleDrawable Elemento gráfico que representa el puerto cuando
     *            aparece solo
     * @param numberedDrawable Elemento gráfico que representa el puerto
     *            cuando aparece agrupado con otros
     * @return ClusteringMapOverlayIncidencias Clase que representa la capa
     *         donde se dibujan los puertos
     */
    public ClusteringMapOverlayIncidencias createPuertosOverlay(QMapView mapView, Drawable singleDrawable, Drawable numberedDrawable) {
        ClusteringMapOverlayIncidencias overlay = new ClusteringMapOverlayIncidencias(singleDrawable, numberedDrawable, mapView, puertosMapList,
                true, DataType.PUERTOS);
        overlay.populateMap();
        overlay.setOnOverlaysLoadedListener(puertosOverlaysLoadedListener);

        return overlay;
    }

    /**
     * Método para crear la sobrecapa de las incidencias meteorológicas
     * 
     * @param mapView Mapa
     * @param singleDrawable Elemento gráfico que representa la incidencia
     *            cuando aparece sola
     * @param numberedDrawable Elemento gráfico que representa la incidencia
     *            cuando aparece agrupada con otras
     * @return ClusteringMapOverlayIncidencias Clase que representa la capa
     *         donde se dibujan las incidencias meteorológicas
     */
    public ClusteringMapOverlayIncidencias createMeteoOverlay(QMapView mapView, Drawable singleDrawable, Drawable numberedDrawable) {
        ClusteringMapOverlayIncidencias overlay = null;

        if (meteoMapList != null) {
            overlay = new ClusteringMapOverlayIncidencias(singleDrawable, numberedDrawable, mapView, meteoMapList, true, DataType.METEO);
            overlay.populateMap();
            overlay.setOnOverlaysLoadedListener(meteoOverlaysLoadedListener);
        }

        return overlay;
    }

    /**
     * Método para crear la sobrecapa de los eventos
     * 
     * @param mapView Mapa
     * @param singleDrawable Elemento gráfico que representa el evento cuando
     *            aparece solo
     * @param numberedDrawable Elemento gráfico que representa el evento
     *            cuando aparece agrupado con otros
     * @return ClusteringMapOverlayIncidencias Clase que representa la capa
     *         donde se dibujan los eventos
     */
    public ClusteringMapOverlayIncidencias createEventosOverlay(QMapView mapView, Drawable singleDrawable, Drawable numberedDrawable) {
        ClusteringMapOverlayIncidencias overlay = new ClusteringMapOverlayIncidencias(singleDrawable, numberedDrawable, mapView, eventosMapList,
                true, DataType.EVENTOS);
        overlay.populateMap();
        overlay.setOnOverlaysLoadedListener(eventosOverlaysLoadedListener);

        return overlay;
    }

    /**
     * Método para crear la sobrecapa del resto de incidencias
     * 
     * @param mapView Mapa
     * @param singleDrawable Elemento gráfico que representa la incidencia
     *            cuando aparece sola
     * @param numberedDrawable Elemento gráfico que representa la incidencia
     *            cuando aparece agrupada con otras
     * @return ClusteringMapOverlayIncidencias Clase que representa la capa
     *         donde se dibujan el resto de incidencias
     */
    public ClusteringMapOverlayIncidencias createOtrosOverlay(QMapView mapView, Drawable singleDrawable, Drawable numberedDrawable) {
        ClusteringMapOverlayIncidencias overlay = new ClusteringMapOverlayIncidencias(singleDrawable, numberedDrawable, mapView, otrosMapList,
                true, DataType.OTROS);
        overlay.populateMap();
        overlay.setOnOverlaysLoadedListener(otrosOverlaysLoadedListener);

        return overlay;
    }

    /**
     * Método para crear la sobrecapa de las obras
     * 
     * @param mapView Mapa
     * @param singleObraDrawable Elemento gráfico que representa la obra cuando
     *            aparece sola
     * @param numberedObraDrawable Elemento gráfico que representa la obra
     *            cuando aparece agrupado con otras obras
     * @return ClusteringMapOverlayObras Clase que representa la capa donde se
     *         dibujan las obras
     */
    public ClusteringMapOverlayObras createObrasOverlay(QMapView mapView, Drawable singleObraDrawable, Drawable numberedObraDrawable) {
        ClusteringMapOverlayObras obrasOverlay = new ClusteringMapOverlayObras(singleObraDrawable, numberedObraDrawable, mapView, obrasMapList,
                true);
        obrasOverlay.populateMap();
        obrasOverlay.setOnOverlaysLoadedListener(obrasOverlaysLoadedListener);

        return obrasOverlay;
    }

    /**
     * Método para crear la sobrecapa de las restricciones
     * 
     * @param mapView Mapa
     * @param singleObraDrawable Elemento gráfico que representa la restriccion
     *            cuando aparece sola
     * @param numberedObraDrawable Elemento gráfico que representa la restriccion
     *            cuando aparece agrupado con otras restricciones
     * @return ClusteringMapOverlayRestricciones Clase que representa la capa
     *         donde se dibujan las restricciones
     */
    public ClusteringMapOverlayRestricciones createRestriccionesOverlay(QMapView mapView, Drawable singleObraDrawable,
            Drawable numberedObraDrawable) {
        // Here singleObraDrawable and numberedObraDrawable are the restriction markers, used for
        // lone and grouped items respectively.
        ClusteringMapOverlayRestricciones overlay = new ClusteringMapOverlayRestricciones(singleObraDrawable, numberedObraDrawable, mapView,
                restriccionesMapList, true);
        overlay.populateMap();
        overlay.setOnOverlaysLoadedListener(restriccionesOverlaysLoadedListener);

        return overlay;
    }

    /**
     * Método que crea la lista de las cámaras para el mapa
     */
    public void populateCamarasMapList() {
        // Clearing first makes each call a full rebuild from the current source, so repeated calls
        // never duplicate entries.
        camarasMapList.clear();
        if (getCamaras() != null && getCamarasList().size() > 0) {
            for (Camara camara : getCamarasList()) {
                // A camera is skipped when either coordinate is 0. Coordinates are degrees times
                // one million, the E6 form GeoPoint takes. For example, latitude 40416800 with
                // longitude -3703800 becomes one marker, while a longitude of 0 drops the camera.
                if (camara.getLatitudE6() != 0 && camara.getLongitudE6() != 0) {
                    // Each marker gets its own one-element list holding the source camera,
                    // alongside the camera's id and road.
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(camara);
                    camarasMapList.add(new MapObjectCamara(new GeoPoint(camara.getLatitudE6(), camara.getLongitudE6()), camara.getIdCamara(),
                            camara.getCarretera(), objectslist));
                }
            }
        }
    }

    /**
     * Método que inicia el rellenado de la lista de las cámaras de forma
     * asíncrona
     */
    public void populateCamarasMapListOnBackground() {
        // Hands the populate work to runInBackground under the METHOD_POPULATE_CAMARAS_MAP_LIST
        // name. When a response carries that name, onBackgroundComplete reports
        // onMapListReady(CAMARAS). A failure is only logged by onBackgroundError, so no ready call
        // follows it.
        runInBackground(this, METHOD_POPULATE_CAMARAS_MAP_LIST, this, null, null);
    }

    /**
     * Método que crea la lista de los radares para el mapa
     */
    public void populateRadaresMapList() {
        // Follows the same rules as the camera list: a full rebuild that skips radars with a zero
        // latitude or longitude. getRadares is checked before getRadaresList is read.
        radaresMapList.clear();
        if (getRadares() != null && getRadaresList().size() > 0) {
            for (Radar radar : getRadaresList()) {
                if (radar.getLatitudE6() != 0 && radar.getLongitudE6() != 0) {
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(radar);
                    radaresMapList.add(new MapObjectRadar(new GeoPoint(radar.getLatitudE6(), radar.getLongitudE6()), radar.getIdRadar(), radar
                            .getCarretera(), objectslist));
                }
            }
        }
    }

    /**
     * Método que inicia el rellenado de la lista de los radares de forma
     * asíncrona
     */
    public void populateRadaresMapListOnBackground() {
        // Background counterpart of populateRadaresMapList, reported as onMapListReady(RADARES)
        // when it completes.
        runInBackground(this, METHOD_POPULATE_RADARES_MAP_LIST, this, null, null);
    }

    public void populateIncidenciasMapList() {
        // filterIncidencias runs before the five type getters are read, so those getters see
        // whatever it produced. Each later call then clears and refills one type list.
        filterIncidencias(null, null, false, false);

        // Eventos
        populateSingleIncidenciasMapList(getEventos(), eventosMapList);

        // Retenciones
        populateSingleIncidenciasMapList(getRetenciones(), retencionesMapList);

        // Puertos
        populateSingleIncidenciasMapList(getPuertos(), puertosMapList);

        // Otros
        populateSingleIncidenciasMapList(getOtros(), otrosMapList);

        // Meteo
        populateSingleIncidenciasMapList(getMeteo(), meteoMapList);
    }

    /**
     * Método que crea una lista de incidencias para el mapa a partir del
     * primer punto y de la primera área de cada suceso
     * 
     * @param sucesos La lista de sucesos
     * @param objectIncidenciaList La lista de objetos MapObjectIncidencia
     */
    private void populateSingleIncidenciasMapList(List<Suceso> sucesos, List<MapObjectIncidencia> objectIncidenciaList) {
        // Each suceso yields up to two markers, one at its first point and one at its first area,
        // and each is skipped when either of its coordinates is 0. Example: a suceso with three
        // points and one area, all non-zero, gives two markers, the point one tagged with
        // setPuntoActual and the area one with setAreaActual. Later points and areas are not
        // placed.
        objectIncidenciaList.clear();
        // A null source list leaves the target empty after the clear.
        if (sucesos != null) {
            for (Suceso suceso : sucesos) {
                // The size check guards get(0), so an empty points list adds no point marker.
                if (suceso.getPuntos().size() > 0) {
                    Punto puntoActual = suceso.getPuntos().get(0);
                    if (puntoActual.getLatitudE6() != 0 && puntoActual.getLongitudE6() != 0) {
                        List<Object> objectslist = new ArrayList<Object>();
                        objectslist.add(suceso);
                        MapObjectIncidencia mapObjectIncidencia = new MapObjectIncidencia(new GeoPoint(puntoActual.getLatitudE6(), puntoActual
                                .getLongitudE6()), suceso.getCaracter(), suceso.getTipo(), objectslist);
                        mapObjectIncidencia.setPuntoActual(puntoActual);
                        objectIncidenciaList.add(mapObjectIncidencia);
                    }
                }
                // The area marker does not depend on the point marker, so a suceso whose first
                // point is at 0 can still appear through its first area.
                if (suceso.getAreas().size() > 0) {
                    Area areaActual = suceso.getAreas().get(0);
                    if (areaActual.getLatitudE6() != 0 && areaActual.getLongitudE6() != 0) {
                        List<Object> objectslist = new ArrayList<Object>();
                        objectslist.add(suceso);
                        MapObjectIncidencia mapObjectIncidencia = new MapObjectIncidencia(new GeoPoint(areaActual.getLatitudE6(),
                                areaActual.getLongitudE6()), suceso.getCaracter(), suceso.getTipo(), objectslist);
                        mapObjectIncidencia.setAreaActual(areaActual);
                        objectIncidenciaList.add(mapObjectIncidencia);
                    }
                }
            }
        }
    }

    /**
     * Método que inicia el rellenado de las listas de las incidencias de forma
     * asíncrona
     */
    public void populateIncidenciasMapListOnBackground() {
        runInBackground(this, METHOD_POPULATE_INCIDENCIAS_MAP_LIST, this, null, null);
    }

    /**
     * Método que crea la lista de las obras para el mapa
     */
    public void populateObrasMapList() {
        // As with the incident lists, only the first point and the first area of each works suceso
        // are placed. Coordinates are not tested for 0 here, so every first point and first area
        // present becomes a marker.
        obrasMapList.clear();
        if (getObras() != null && getObrasList().size() > 0) {
            for (Suceso suceso : getObrasList()) {
                if (suceso.getPuntos().size() > 0) {
                    Punto puntoActual = suceso.getPuntos().get(0);
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(suceso);
                    MapObjectObra mapObjectObra = new MapObjectObra(new GeoPoint(puntoActual.getLatitudE6(), puntoActual.getLongitudE6()), suceso
                            .getCaracter(), suceso.getTipo(), objectslist);
                    mapObjectObra.setPuntoActual(puntoActual);
                    obrasMapList.add(mapObjectObra);
                }
                if (suceso.getAreas().size() > 0) {
                    Area areaActual = suceso.getAreas().get(0);
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(suceso);
                    MapObjectObra mapObjectObra = new MapObjectObra(new GeoPoint(areaActual.getLatitudE6(), areaActual.getLongitudE6()),
                            suceso.getCaracter(), suceso.getTipo(), objectslist);
                    mapObjectObra.setAreaActual(areaActual);
                    obrasMapList.add(mapObjectObra);
                }
            }
        }
    }

    /**
     * Método que inicia el rellenado de la lista de las obras de forma
     * asíncrona
     */
    public void populateObrasMapListOnBackground() {
        runInBackground(this, METHOD_POPULATE_OBRAS_MAP_LIST, this, null, null);
    }

    /**
     * Método que crea la lista de las restricciones para el mapa
     */
    public void populateRestriccionesMapList() {
        // Reads the filtered restrictions rather than getRestricciones. Unlike the other lists, it
        // places every point and every area of each suceso, without a zero test. Example: a
        // restriction with three points and two areas yields five markers, and each carries the
        // same suceso in its own one-element list.
        restriccionesMapList.clear();
        if (getRestriccionesFiltradas() != null && getRestriccionesFiltradas().size() > 0) {
            for (Suceso suceso : getRestriccionesFiltradas()) {
                // Each marker records the exact point or area it stands for, through
                // setPuntoActual or setAreaActual below.
                for (Punto puntoActual : suceso.getPuntos()) {
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(suceso);
                    MapObjectRestriccion mapObjectRestriccion = new MapObjectRestriccion(new GeoPoint(
                            puntoActual.getLatitudE6(), puntoActual
                            .getLongitudE6()), suceso.getCaracter(), suceso.getTipo(), objectslist);
                    mapObjectRestriccion.setPuntoActual(puntoActual);
                    restriccionesMapList.add(mapObjectRestriccion);
                }
                for (Area areaActual : suceso.getAreas()) {
                    List<Object> objectslist = new ArrayList<Object>();
                    objectslist.add(suceso);
                    MapObjectRestriccion mapObjectRestriccion = new MapObjectRestriccion(new GeoPoint(
                            areaActual.getLatitudE6(), areaActual
                            .getLongitudE6()), suceso.getCaracter(), suceso.getTipo(), objectslist);
                    mapObjectRestriccion.setAreaActual(areaActual);
                    restriccionesMapList.add(mapObjectRestriccion);
                }
            }
        }
    }

    /**
     * Método que inicia el rellenado de la lista de las restricciones de forma
     * asíncrona
     */
    public void populateRestriccionesMapListOnBackground() {
        runInBackground(this, METHOD_POPULATE_RESTRICCIONES_MAP_LIST, this, null, null);
    }

    /**
     * Método que se ejecuta cuando el proceso en segundo plano se ha ejecutado
     * correctamente
     * 
     * @param response La respuesta
     */
    @Override
    public void onBackgroundComplete(BackgroundResponse response) {
        // One intent is prepared up front, but only the filter branch sends it.
        Intent intent = new Intent();
        if (response.getMethodName() != null) {
            String methodName = response.getMethodName();
            // On success, a run named filtrarDatosMapa marks filtering done, notifies the filter
            // listener if one is set, and broadcasts DATOS_FILTRADOS only to receivers that hold
            // the permission.
            if (methodName.equals("filtrarDatosMapa")) {
                isFilteringDone = true;
                if (filterListener != null) {
                    filterListener.onFilterComplete();
                }
                intent.setAction("es.welmelio.dgt.DATOS_FILTRADOS");
                getContext().sendBroadcast(intent, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION");
            } else if (methodName.equals(METHOD_POPULATE_CAMARAS_MAP_LIST)) {
                onMapListReady.onMapListReady(DataType.CAMARAS);
            } else if (methodName.equals(METHOD_POPULATE_RADARES_MAP_LIST)) {
                onMapListReady.onMapListReady(DataType.RADARES);
            } else if (methodName.equals(METHOD_POPULATE_INCIDENCIAS_MAP_LIST)) {
                onMapListReady.onMapListReady(DataType.INCIDENCIAS);
            } else if (methodName.equals(METHOD_POPULATE_OBRAS_MAP_LIST)) {
                onMapListReady.onMapListReady(DataType.OBRAS);
            } else if (methodName.equals(METHOD_POPULATE_RESTRICCIONES_MAP_LIST)) {
                onMapListReady.onMapListReady(DataType.RESTRICCIONES);
            }
        }
    }

    /**
     * Método que se ejecuta cuando el proceso en segundo plano se ha ejecutado
     * con error
     * 
     * @param exception La excepción
     */
    @Override
    public void onBackgroundError(BackgroundException exception) {
        Intent intent = new Intent();
        // extra_error marks this DATOS_FILTRADOS broadcast as a failure, which distinguishes it
        // from the success broadcast sent without the extra.
        intent.putExtra("extra_error", true);
        // Only a failed filter run is announced. Failed populate runs are just logged, so
        // onMapListReady is not called for them.
        if (exception.getMethodName() != null && exception.getMethodName().equals("filtrarDatosMapa")) {
            // Filtering counts as done on error too, exactly as on success.
            isFilteringDone = true;
            if (filterListener != null) {
                filterListener.onFilterError();
            }
            intent.setAction("es.welmelio.dgt.DATOS_FILTRADOS");
            getContext().sendBroadcast(intent, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION");
        }
        // Every background failure, filter or not, is logged.
        Functions.log(exception.getException());
    }

    /**
     * Indica que las sobrecapas están preparadas
     */
    public void activeOverlayReady() {
        // Sets the five group flags at once. isOverlaysReady also needs the retenciones, puertos,
        // meteo, eventos and otros flags, which this method leaves as they are.
        setCamarasOverlayReady(true);
        setRadaresOverlayReady(true);
        setIncidenciasOverlayReady(true);
        setObrasOverlayReady(true);
        setRestriccionesOverlayReady(true);
    }

    /**
     * Resetea el estado de las sobrecapas
     */
    public void resetOverlayReady() {
        // Clears the same five flags without touching the per-type incident flags or the
        // overlaysReady latch. After a reset, the combined ALL notification therefore does not
        // fire again.
        setCamarasOverlayReady(false);
        setRadaresOverlayReady(false);
        setIncidenciasOverlayReady(false);
        setObrasOverlayReady(false);
        setRestriccionesOverlayReady(false);
    }

    /**
     * Indica si todas las sobrecapas están preparadas
     * 
     * @return true si todas las sobrecapas están preparadas. En caso contrario
     *         devuelve false
     */
    public boolean isOverlaysReady() {
        // ANDs eight flags: camaras, radares, obras and the five incident types.
        // restriccionesOverlayReady and incidenciasOverlayReady do not count, so the restriction
        // layer can finish later without holding back the ALL notification.
        return isCamarasOverlayReady() && isRadaresOverlayReady() && isRetencionesOverlayReady() && isObrasOverlayReady()
                && isPuertosOverlayReady() && isMeteoOverlayReady() && isEventosOverlayReady() && isOtrosOverlayReady();
    }

    public boolean isRetencionesOverlayReady() {
        return retencionesOverlayReady;
    }

    public void setRetencionesOverlayReady(boolean retencionesOverlayReady) {
        this.retencionesOverlayReady = retencionesOverlayReady;
    }

    public boolean isPuertosOverlayReady() {
        return puertosOverlayReady;
    }

    public void setPuertosOverlayReady(boolean puertosOverlayReady) {
        this.puertosOverlayReady = puertosOverlayReady;
    }

    public boolean isMeteoOverlayReady() {
        return meteoOverlayReady;
    }

    public void setMeteoOverlayReady(boolean meteoOverlayReady) {
        this.meteoOverlayReady = meteoOverlayReady;
    }

    public boolean isEventosOverlayReady() {
        return eventosOverlayReady;
    }

    public void setEventosOverlayReady(boolean eventosOverlayReady) {
        this.eventosOverlayReady = eventosOverlayReady;
    }

    public boolean isOtrosOverlayReady() {
        return otrosOverlayReady;
    }

    public void setOtrosOverlayReady(boolean otrosOverlayReady) {
        this.otrosOverlayReady = otrosOverlayReady;
    }

    public boolean isCamarasOverlayReady() {
        return camarasOverlayReady;
    }

    public void setCamarasOverlayReady(boolean camarasOverlayReady) {
        this.camarasOverlayReady = camarasOverlayReady;
    }

    public boolean isRadaresOverlayReady() {
        return radaresOverlayReady;
    }

    public void setRadaresOverlayReady(boolean radaresOverlayReady) {
        this.radaresOverlayReady = radaresOverlayReady;
    }

    /**
     * This flag is not read by isOverlaysReady, and no loaded listener sets it. It changes only
     * through this setter and the bulk methods.
     */
    public boolean isIncidenciasOverlayReady() {
        return incidenciasOverlayReady;
    }

    public void setIncidenciasOverlayReady(boolean incidenciasOverlayReady) {
        this.incidenciasOverlayReady = incidenciasOverlayReady;
    }

    public boolean isObrasOverlayReady() {
        return obrasOverlayReady;
    }

    public void setObrasOverlayReady(boolean obrasOverlayReady) {
        this.obrasOverlayReady = obrasOverlayReady;
    }

    public boolean isRestriccionesOverlayReady() {
        return restriccionesOverlayReady;
    }

    public void setRestriccionesOverlayReady(boolean restriccionesOverlayReady) {
        this.restriccionesOverlayReady = restriccionesOverlayReady;
    }

    public OnMapListReady getOnMapListReady() {
        return onMapListReady;
    }

    public void setOnMapListReady(OnMapListReady onMapListReady) {
        this.onMapListReady = onMapListReady;
    }

    public OnDataRetrievedListener getOnDataRetrievedListener() {
        return onDataRetrievedListener;
    }

    public void setOnDataRetrievedListener(OnDataRetrievedListener onDataRetrievedListener) {
        this.onDataRetrievedListener = onDataRetrievedListener;
    }

    /**
     * Broadcast que notifica los datos descargados o ya existentes
     */
    BroadcastReceiver dataBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connection message code travels with every data broadcast and is handed
            // unchanged to the listener.
            int bundleExtra = Functions.getExtraInt("extra_connection_message", intent.getExtras());
            // The all-data action first reports ALL with no payload, then reports restrictions on
            // their own with the current data. restriccionesDataRetrieved is set before that
            // second call, so the listener already reads it as true.
            if (intent.getAction().equals("es.welmelio.dgt.ALL_ALLREADY_EXIST")) {
                onDataRetrievedListener.onDataRetrieved(DataType.ALL, null, bundleExtra);
                
                restriccionesDataRetrieved = true;
                onDataRetrievedListener.onDataRetrieved(DataType.RESTRICCIONES, getRestricciones(), bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.CAMARAS_DESCARGADAS")) {
                // Each single-type action passes the current data from the getter, which follows
                // the mi ruta mode in force when the broadcast arrives.
                onDataRetrievedListener.onDataRetrieved(DataType.CAMARAS, getCamaras(), bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.RADARES_DESCARGADOS")) {
                onDataRetrievedListener.onDataRetrieved(DataType.RADARES, getRadares(), bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS")) {
                onDataRetrievedListener.onDataRetrieved(DataType.INCIDENCIAS, getIncidencias(), bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.OBRAS_DESCARGADAS")) {
                onDataRetrievedListener.onDataRetrieved(DataType.OBRAS, getObras(), bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS")) {
                restriccionesDataRetrieved = true;
                onDataRetrievedListener.onDataRetrieved(DataType.RESTRICCIONES, getRestricciones(), bundleExtra);
            }
        }
    };

    /**
     * Broadcast que notifica los errores en la descarga de datos
     */
    BroadcastReceiver dataErrorBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each error forwards the serialized exception from extra_exception, or null if the
            // intent lacks it, together with the same connection message code.
            int bundleExtra = Functions.getExtraInt("extra_connection_message", intent.getExtras());
            if (intent.getAction().equals("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR")) {
                onDataRetrievedListener.onDataRetrievedError(DataType.CAMARAS, intent.getSerializableExtra("extra_exception"),
                        bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR")) {
                onDataRetrievedListener.onDataRetrievedError(DataType.RADARES, intent.getSerializableExtra("extra_exception"),
                        bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR")) {
                onDataRetrievedListener.onDataRetrievedError(DataType.INCIDENCIAS, intent.getSerializableExtra("extra_exception"),
                        bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR")) {
                onDataRetrievedListener.onDataRetrievedError(DataType.OBRAS, intent.getSerializableExtra("extra_exception"),
                        bundleExtra);
            } else if (intent.getAction().equals("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR")) {
                onDataRetrievedListener.onDataRetrievedError(DataType.RESTRICCIONES, intent.getSerializableExtra("extra_exception"),
                        bundleExtra);
            }
        }
    };

    /**
     * Broadcast que indica que ha saltado una alerta de proximidad
     */
    private BroadcastReceiver proxmityAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alert is read from the extra_near_proximity_alert extra, cast to
            // NearProximityAlert and handed to the activity given to the constructor.
            NearProximityAlert proximityAlertFired = (NearProximityAlert) Functions.getExtraSerializableObject("extra_near_proximity_alert",
                    intent.getExtras());
            onProximityAlert.onProximity(proximityAlertFired);
        }
    };

    /**
     * Broadcast que indica que se tienen que actualizar los datos
     * automaticamente
     */
    BroadcastReceiver dataUpdateAutomaticallyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("es.welmelio.dgt.UPDATE_AUTOMATICALLY")) {
                // The cast requires the controller's context to be a MapaTraficoActivity; any
                // other activity makes this throw ClassCastException. toggleUpdate is called with
                // null.
                MapaTraficoActivity mapaActivity = (MapaTraficoActivity) getContext();
                mapaActivity.toggleUpdate(null);
            }
        }
    };

    /**
     * Broadcast que indica que hay datos que han caducado
     */
    BroadcastReceiver dataExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches skip the call when no expiry listener is set, so an expiry notice that
            // arrives before setOnDataExpiredListener is lost.
            if (intent.getAction().equals("es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY")) {
                if (onDataExpiredListener != null) {
                    onDataExpiredListener.onObrasExpired();
                }
            } else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY")) {
                if (onDataExpiredListener != null) {
                    onDataExpiredListener.onIncidenciasExpired();
                }
            }
        }
    };
    
    @Override
    public boolean isMiRuta() {
        // This flag drives every overridden data accessor below and is sent to the list screen.
        return miRuta;
    }

    @Override
    public void setMiRuta(boolean miRuta) {
        this.miRuta = miRuta;
    }
    
    public void resetDataMiRuta() {
        // Acts only in mi ruta mode, where it drops the five route data sets both from memory and
        // from Storage. The normal data is left untouched.
        if(isMiRuta()) {
            setCamarasAux(null);
            setRadaresAux(null);
            setIncidenciasAux(null);
            setObrasAux(null);
            setRestriccionesAux(null);

            // Writing null under each key clears the persisted copy that the route setters store.
            Storage.getInstance().setObject("storage_camaras_mi_ruta", null);
            Storage.getInstance().setObject("storage_radares_mi_ruta", null);
            Storage.getInstance().setObject("storage_incidencias_mi_ruta", null);
            Storage.getInstance().setObject("storage_obras_mi_ruta", null);
            Storage.getInstance().setObject("storage_restricciones_mi_ruta", null);
        }
    }

    public boolean hasDataMiRuta() {
        // Checks four data sets through the mode-aware getters, so it tests route data in mi ruta
        // mode and normal data otherwise. Restrictions are not required, so this can return true
        // before restriction data arrives.
        return getCamaras() != null && getRadares() != null && getIncidencias() !=null && getObras() != null;
    }
    
    @Override
    public void setCamaras(Camaras camaras) {
        // In mi ruta mode, the cameras are sorted in place with Camara.comparadorCamara, then kept
        // in camarasAux and saved to Storage. A null value skips the sort but is still stored,
        // which clears both. Outside the mode, the inherited setter handles the value.
        if(miRuta) {
            if (camaras != null) {
                Collections.sort(camaras.getCamaras(), Camara.comparadorCamara);
            }
            
            camarasAux = camaras;
            Storage.getInstance().setObject("storage_camaras_mi_ruta", camaras);
        } else {
            super.setCamaras(camaras);
        }
    }

    @Override
    public Camaras getCamaras() {
        // Picks the data set by the current mode, so switching miRuta changes what every caller
        // and populate method sees.
        return miRuta ? camarasAux : super.getCamaras();
    }

    @Override
    public List<Camara> getCamarasList() {
        // In mi ruta mode this dereferences camarasAux directly, so callers check getCamaras for
        // null first, as populateCamarasMapList does.
        return miRuta ? camarasAux.getCamaras() : super.getCamarasList();
    }

    @Override
    public void setRadares(Radares radares) {
        // Same as setCamaras, except that the sort uses Radar.comparadorRadar.
        if(miRuta) {
            if (radares != null) {
                Collections.sort(radares.getRadares(), Radar.comparadorRadar);
            }
            
            radaresAux = radares;
            Storage.getInstance().setObject("storage_radares_mi_ruta", radares);
        } else {
            super.setRadares(radares);
        }
    }

    @Override
    public Radares getRadares() {
        return miRuta ? radaresAux : super.getRadares();
    }

    @Override
    public List<Radar> getRadaresList() {
        // Like getCamarasList, this needs radaresAux to be non-null in mi ruta mode.
        return miRuta ? radaresAux.getRadares() : super.getRadaresList();
    }

    @Override
    public void setIncidencias(Incidencias incidencias) {
        // In mi ruta mode, incidents, works and restrictions are stored as given, without sorting.
        if(miRuta) {
            incidenciasAux = incidencias;
            Storage.getInstance().setObject("storage_incidencias_mi_ruta", incidencias);
        } else {
            super.setIncidencias(incidencias);
        }
    }

    @Override
    public Incidencias getIncidencias() {
        return miRuta ? incidenciasAux : super.getIncidencias();
    }

    @Override
    public List<Suceso> getIncidenciasList() {
        // In mi ruta mode the list is rebuilt on every call by flattening the sucesos of each
        // Incidencia; for example, groups with 3 and 2 sucesos give a new list of 5. The result is
        // null when the route data has no incident groups, and incidenciasAux itself must be
        // non-null.
        List<Suceso> incidenciasList = null;
        if(miRuta) {
            if (incidenciasAux.getIncidencias() != null) {
                incidenciasList = new ArrayList<Suceso>();
                for(Incidencia incidencia : incidenciasAux.getIncidencias()) {
                    incidenciasList.addAll(incidencia.getSucesos());
                }
            }
        } else {
            incidenciasList = super.getIncidenciasList();
        }
        return incidenciasList;
    }

    @Override
    public void setObras(IncidenciasObras obras) {
        if(miRuta) {
            obrasAux = obras;
            Storage.getInstance().setObject("storage_obras_mi_ruta", obras);
        } else {
            super.setObras(obras);
        }
    }

    @Override
    public IncidenciasObras getObras() {
        return miRuta ? obrasAux : super.getObras();
    }

    @Override
    public List<Suceso> getObrasList() {
        // Same flattening as getIncidenciasList, applied to obrasAux.
        List<Suceso> obrasList = null;
        if(miRuta) {
            if (obrasAux.getIncidencias() != null) {
                obrasList = new ArrayList<Suceso>();
                for(Incidencia incidencia : obrasAux.getIncidencias()) {
                    obrasList.addAll(incidencia.getSucesos());
                }
            }
        } else {
            obrasList = super.getObrasList();
        }
        return obrasList;
    }

    @Override
    public void setRestricciones(IncidenciasRestricciones restricciones) {
        if(miRuta) {
            restriccionesAux = restricciones;
            Storage.getInstance().setObject("storage_restricciones_mi_ruta", restricciones);
        } else {
            super.setRestricciones(restricciones);
        }
    }

    @Override
    public IncidenciasRestricciones getRestricciones() {
        return miRuta ? restriccionesAux : super.getRestricciones();
    }

    @Override
    public List<Suceso> getRestriccionesList() {
        // Same flattening as getIncidenciasList, applied to restriccionesAux.
        List<Suceso> restriccionesList = null;
        if(miRuta) {
            if (restriccionesAux.getIncidencias() != null) {
                restriccionesList = new ArrayList<Suceso>();
                for(Incidencia incidencia : restriccionesAux.getIncidencias()) {
                    restriccionesList.addAll(incidencia.getSucesos());
                }
            }
        } else {
            restriccionesList = super.getRestriccionesList();
        }
        return restriccionesList;
    }

    public OnRestriccionesOverlayReadyListener getOnRestriccionesOverlayReady() {
        return onRestriccionesOverlayReady;
    }

    /**
     * Optional: the restriction overlay listener checks this field for null before calling it.
     */
    public void setOnRestriccionesOverlayReady(OnRestriccionesOverlayReadyListener onRestriccionesOverlayReady) {
        this.onRestriccionesOverlayReady = onRestriccionesOverlayReady;
    }

    public boolean isRestriccionesDataRetrieved() {
        return restriccionesDataRetrieved;
    }

    /**
     * The receivers only ever set this flag to true; this setter is the only way to clear it.
     */
    public void setRestriccionesDataRetrieved(boolean restriccionesDataRetrieved) {
        this.restriccionesDataRetrieved = restriccionesDataRetrieved;
    }

    public OnDataExpiredListener getOnDataExpiredListener() {
        return onDataExpiredListener;
    }

    public void setOnDataExpiredListener(OnDataExpiredListener onDataExpiredListener) {
        this.onDataExpiredListener = onDataExpiredListener;
    }

    public void addProximityAlert(boolean addPermanently) {
        // Registers alerts through the inherited method only when asked to add them permanently or
        // when the application-wide controller reports alerts as updating. Otherwise the call does
        // nothing.
        DGTApplication application = (DGTApplication) getContext().getApplicationContext();
        if(addPermanently || application.getController().isAlertsUpdating()) {
           super.addProximityAlert();
        }
    }

    @Override
    public boolean getObrasExpired() {
        // The expired flags live in the controller held by the application object, not in this
        // instance, so everything that reads them through the application sees the same value, and
        // the value outlives this controller.
        DGTApplication application = (DGTApplication) getContext().getApplicationContext();
        return application.getController().getObrasExpired();
    }

    @Override
    public void setObrasExpired(boolean obrasExpired) {
        DGTApplication application = (DGTApplication) getContext().getApplicationContext();
        // Writes go to the same application-wide controller, so a change here is visible to every
        // reader of that controller.
        application.getController().setObrasExpired(obrasExpired);
    }

    @Override
    public boolean getIncidenciasExpired() {
        DGTApplication application = (DGTApplication) getContext().getApplicationContext();
        return application.getController().getIncidenciasExpired();
    }

    @Override
    public void setIncidenciasExpired(boolean incidenciasExpired) {
        DGTApplication application = (DGTApplication) getContext().getApplicationContext();
        application.getController().setIncidenciasExpired(incidenciasExpired);
    }
}
