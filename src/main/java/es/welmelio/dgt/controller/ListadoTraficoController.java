/*
 * Drives the traffic list screen. It receives download-finished, download-error and timed-update
 * broadcasts, loads cameras, radars, incidents, roadworks and restrictions into inherited holder
 * fields, and starts background road lookup, place filtering and type separation, whose results
 * come back through onBackgroundComplete. There are two paths. Without a route, a finished
 * download fills any missing sets from Storage and then looks up roads. With miRuta set and an
 * update running, the route points go to CercaniasDao, whose per-type results are cached in
 * Storage and loaded when its ALL result arrives. Alert, help, route and expiry state live in the
 * application's controller, and miRuta and the filter fields read by the receivers are set by
 * retrieveData.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.ListadoTraficoActivity;
import es.welmelio.dgt.R;
import es.welmelio.dgt.db.CercaniasDao;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Camaras;
import es.welmelio.dgt.model.ComunidadAutonoma;
import es.welmelio.dgt.model.Incidencia;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasObras;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Provincia;
import es.welmelio.dgt.model.Radar;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.view.QSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

/**
 * Acts as the CercaniasListener for the CercaniasDao it creates, and also as the help-mode and
 * data-expiry manager, both of which it delegates to the application controller.
 */
public class ListadoTraficoController extends FilterController implements INearAlertProximityController, ControllerInterfaces.OnHelpMode, ControllerInterfaces.CercaniasListener, ControllerInterfaces.DataExpiredManager {

    /**
     * Told when list data changes. Its boolean argument is the updateCarreteras value after
     * filtering or separation, true after a road lookup without a filter, and false after a
     * download error.
     */
    private ControllerInterfaces.OnFragmentDataChange fragmentDataChangeListener;

    private List<Suceso> listaIncidencias;

    ControllerInterfaces.OnDataExpiredListener onDataExpiredListener;

    ControllerInterfaces.OnDataRetrievedListener onDataRetrievedListener;

    /**
     * Three string resource ids in the order incidencias, camaras, radares; Arrays.asList gives a
     * fixed-size list, so callers of getSecciones cannot add or remove entries.
     */
    List<Integer> secciones = Arrays.asList(
            R.string.listado_trafico_section_incidencias,
            R.string.listado_trafico_section_camaras,
            R.string.listado_trafico_section_radares);

    /**
     * Set once a background filter, separation or road lookup finishes, and cleared by
     * disableFilter. An ALL_ALLREADY_EXIST broadcast that arrives while it is true skips reloading
     * the data.
     */
    private boolean incidenciasFiltradas = false;

    /**
     * Starts true, so the first finished filter or separation reports true to the fragment
     * listener; after that report it is cleared and later completions report false.
     */
    private boolean updateCarreteras = true;

    /**
     * Becomes true on either whole-set broadcast, whichever path follows, and stays true unless
     * cleared through its setter.
     */
    private boolean restriccionesDataRetrieved = false;

    /**
     * True from update() until the refreshed data has been loaded: on the plain path when the
     * whole-set broadcast arrives, on the route path when CercaniasDao reports ALL.
     */
    private boolean updating = false;

    /**
     * Broadcast receiver utilizado para recibir las notificaciones de fin de descargas
     */
    BroadcastReceiver dataBroadcastReceiver = new BroadcastReceiver() {
        // Acts only on the two whole-set actions. Trace without a route: ALL_DESCARGADOS always
        // reloads; ALL_ALLREADY_EXIST reloads only while incidenciasFiltradas is false. The
        // retrieved-data listener is notified in both cases.
        @Override
        public void onReceive(Context context, Intent intent) {

            //Filtramos todos los datos
            if (intent.getAction().equals("es.welmelio.dgt.ALL_DESCARGADOS") || intent.getAction().equals("es.welmelio.dgt.ALL_ALLREADY_EXIST")) {
                // Set before the branch so both the route path and the plain path record that the
                // full data set is available.
                restriccionesDataRetrieved = true;

                // On the route path an update in progress must first find the items near the
                // route, whose results arrive later in onCercaniasComplete; otherwise the cached
                // near-route results are shown at once.
                if (miRuta) {

                    if (isUpdating()) {

                        //Si estabamos actualizando lanzamos la descarga de cercanos
                        onDataComplete();

                    } else {
                        //Si no estamos actualizando rellenamos los datos para mostrarlos
                        fillDataWithCercanos();

                        //Separamos las incidencias por tipos
                        separarIncidenciasPorTiposOnBackground();
                    }

                } else {
                    //si intent es plano o no estan filtrados los datos
                    if (!intent.getAction().equals("es.welmelio.dgt.ALL_ALLREADY_EXIST") || !isIncidenciasFiltradas()) {

                        // Ends the update state before reloading, because this path has no later
                        // completion step that would clear it.
                        setUpdating(false);

                        // Only sets that are still null are taken from Storage under their
                        // download keys, so data already held, such as data just set by the error
                        // receiver, is not replaced here.
                        fillDataWhenNull();

                        //Obtenemos las carreteras
                        obtenerCarreterasOnBackground();
                    }

                    //Indicamos que la descarga ha finalizado
                    if (onDataRetrievedListener != null)
                        onDataRetrievedListener.onDataRetrieved(Constants.DataType.ALL, null, 0);

                }

            }
        }

    };


    /**
     * Broadcast receiver que utilizamos para reibir las notificaciones de errores en las descargas
     */
    BroadcastReceiver dataErrorBroadcastReceiver = new BroadcastReceiver() {
        // Empties the data set whose download failed so the getters report no data for it, then
        // tells the fragment listener with false.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Exact action strings decide which data set is cleared; any other action skips to the
            // listener call below.
            if (intent.getAction().equals("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR"))
                setCamaras(null);
            else if (intent.getAction().equals("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR"))
                setRadares(null);
            else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR"))
                setIncidencias(null);
            else if (intent.getAction().equals("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR"))
                setObras(null);
            else if (intent.getAction().equals("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR"))
                setRestricciones(null);
            else if (intent.getAction().equals("es.welmelio.dgt.DATOS_FILTRADOS_ERROR")) {

                // A failed place filter clears every data set and marks filtering as done. The
                // filtered getters wait for that flag while the filter is on, so without it they
                // would keep returning null.
                if (isFilterEnabled) {
                    resetData();

                    isFilteringDone = true;
                }

            }

            // Runs for every action this receiver gets, including failures that cleared nothing.
            if (fragmentDataChangeListener != null)
                fragmentDataChangeListener.onFragmentDataChange(false);
        }
    };


    BroadcastReceiver dataUpdateAutomaticallyBroadcastReceiver = new BroadcastReceiver() {
        // Handles the timed update and the two expiry notices; each expiry notice goes to the
        // listener only when one is set.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("es.welmelio.dgt.UPDATE_AUTOMATICALLY")) {

                // The cast assumes the controller was built with a ListadoTraficoActivity; any
                // other activity type would make it throw ClassCastException here.
                ListadoTraficoActivity activityMapa = (ListadoTraficoActivity) getContext();

                activityMapa.toggleUpdate(null);

            } else if (intent.getAction().equals("es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY")) {
                if (onDataExpiredListener != null)
                    onDataExpiredListener.onObrasExpired();
            } else if (intent.getAction().equals("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY")) {
                if (onDataExpiredListener != null)
                    onDataExpiredListener.onIncidenciasExpired();
            }
        }

    };


    /**
     * Passes the activity to FilterController, which supplies getContext and the filter state used
     * here.
     */
    public ListadoTraficoController(Activity activity) {
        super(activity);
    }

    /**
     * @return Resultado de la actividad
     */
    public Intent startMapaTraficoActivity(QSearchView searchView) {

        // Uses the same extra keys that retrieveData reads, so a result handed back to this screen
        // restores the filter flag, province, community and road. The miRuta extra is not set
        // here.
        Intent intent = new Intent();
        intent.putExtra("extra_filtro_provincia_activo", isFilterEnabled);
        intent.putExtra("extra_provincia", searchView.getSelectedProvincia());
        intent.putExtra("extra_comunidad", searchView.getSelectedComunidadAutonoma());
        intent.putExtra("extra_carretera", searchView.getSelectedCarretera());

        return intent;
    }

    /**
     *
     * @param b extras
     */
    public void retrieveData(Bundle b) {
        // Functions reads the extras from b by key; the route flag and filter flag must be set
        // before broadcasts arrive, because the receivers branch on them.
        miRuta = Functions.getExtraBoolean("extra_mi_ruta", b);
        isFilterEnabled = Functions.getExtraBoolean("extra_filtro_provincia_activo", b);

        ComunidadAutonoma comunidadSeleccionada = (ComunidadAutonoma) Functions.getExtraSerializableObject("extra_comunidad", b);
        Provincia provinciaSeleccionada = (Provincia) Functions.getExtraSerializableObject("extra_provincia", b);

        carretera = Functions.getExtraString("extra_carretera", b);

        // A province takes precedence: if both a province and a community are present, the
        // community is ignored. If neither is present, filterId and the province flag keep their
        // earlier values.
        if (provinciaSeleccionada != null) {
            filterId = provinciaSeleccionada.getLocationId();
            setProvincia(true);

        } else if (comunidadSeleccionada != null) {
            filterId = comunidadSeleccionada.getLocationId();
            setProvincia(false);
        }

    }


    /**
     * Registramos los receptores de broadcast de fin de descargas, de errores y de actualización automática
     */
    public void registerBroadcastReceiver() {

        // Download-finished actions for the whole set, for each type and for filtering all go to
        // dataBroadcastReceiver.
        IntentFilter intentFilterTrafico = new IntentFilter();

        intentFilterTrafico.addAction("es.welmelio.dgt.ALL_ALLREADY_EXIST");
        intentFilterTrafico.addAction("es.welmelio.dgt.ALL_DESCARGADOS");

        intentFilterTrafico.addAction("es.welmelio.dgt.CAMARAS_DESCARGADAS");
        intentFilterTrafico.addAction("es.welmelio.dgt.RADARES_DESCARGADOS");
        intentFilterTrafico.addAction("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS");
        intentFilterTrafico.addAction("es.welmelio.dgt.OBRAS_DESCARGADAS");
        intentFilterTrafico.addAction("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS");

        intentFilterTrafico.addAction("es.welmelio.dgt.DATOS_FILTRADOS");
        intentFilterTrafico.addAction("es.welmelio.dgt.DATOS_FILTRADOS_ERROR");

        // Passing a permission limits delivery to broadcasters holding it; the null scheduler
        // makes onReceive run on the main thread.
        getContext().registerReceiver(dataBroadcastReceiver, intentFilterTrafico, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

        IntentFilter intentFilterError = new IntentFilter();

        intentFilterError.addAction("es.welmelio.dgt.CAMARAS_DESCARGADAS_ERROR");
        intentFilterError.addAction("es.welmelio.dgt.RADARES_DESCARGADOS_ERROR");
        intentFilterError.addAction("es.welmelio.dgt.INCIDENCIAS_DESCARGADAS_ERROR");
        intentFilterError.addAction("es.welmelio.dgt.OBRAS_DESCARGADAS_ERROR");
        intentFilterError.addAction("es.welmelio.dgt.RESTRICCIONES_DESCARGADAS_ERROR");


        // Each per-type failure is routed to dataErrorBroadcastReceiver, which clears only that
        // type.
        getContext().registerReceiver(dataErrorBroadcastReceiver, intentFilterError, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);


        IntentFilter intentFilterUpdateAutomatically = new IntentFilter();

        intentFilterUpdateAutomatically.addAction("es.welmelio.dgt.UPDATE_AUTOMATICALLY");
        intentFilterUpdateAutomatically.addAction("es.welmelio.dgt.OBRAS_TTL_REACHED_ACTIVITY");
        intentFilterUpdateAutomatically.addAction("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED_ACTIVITY");

        // Timed-update and expiry notices get their own receiver so they are handled apart from
        // download results.
        getContext().registerReceiver(dataUpdateAutomaticallyBroadcastReceiver, intentFilterUpdateAutomatically, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

    }

    /**
     * Must follow a matching registerBroadcastReceiver; Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered.
     */
    public void unregisterBroadcastReceiver() {
        getContext().unregisterReceiver(dataBroadcastReceiver);
        getContext().unregisterReceiver(dataErrorBroadcastReceiver);

        getContext().unregisterReceiver(dataUpdateAutomaticallyBroadcastReceiver);
    }

    /**
     * Does nothing when no filter is active. Otherwise it clears the filtered flag and runs the
     * type separation again, which makes the list getters return the unfiltered sets.
     */
    public void disableFilter() {

        if (isFilterEnabled) {

            isFilterEnabled = false;

            incidenciasFiltradas = false;

            separarIncidenciasPorTiposOnBackground();
        }
    }

    /**
     * Called with the name of the background method that finished. Separation or filtering ends
     * the chain; a finished road lookup either starts place filtering (filter on) or reports
     * directly (filter off).
     */
    @Override
    public void onBackgroundComplete(BackgroundResponse backgroundResponse) {

        // Responses without a method name are ignored.
        if ((backgroundResponse.getMethodName() != null)) {

            String methodName = backgroundResponse.getMethodName();

            if (methodName.equals("filtrarDatosMapa") || methodName.equals("separarIncidenciasPorTipos")) {
                // Lets the filtered getters return their filtered sets, which they withhold while
                // this flag is false.
                isFilteringDone = true;

                incidenciasFiltradas = true;

                // The listener is skipped while the activity is finishing, so no view is refreshed
                // during teardown.
                if (!isFinishing() && fragmentDataChangeListener != null)
                    fragmentDataChangeListener.onFragmentDataChange(updateCarreteras);

                //Indicamos que no hace falta actualizar las carreteras
                updateCarreteras = false;

            } else if (methodName.equals("obtenerCarreteras")) {

                incidenciasFiltradas = true;

                // The road lookup chains into filtering with the place id, level and road taken
                // from retrieveData, and filtering ends back in the first branch.
                if (isFilterEnabled) {
                    filtrarDatosMapaOnBackground(filterId, isProvincia, carretera);
                } else {

                    // On the route path updateCarreteras stays set, so the next separation still
                    // reports true.
                    if (!miRuta)
                        updateCarreteras = false;

                    if (!isFinishing() && fragmentDataChangeListener != null)
                        fragmentDataChangeListener.onFragmentDataChange(true);
                }

            }

        }

    }


    /**
     * Método que es llamado cuando se termina la descarga de datos.
     * Busca los datos cercanos a la ruta.
     */
    public void onDataComplete() {

        // Does nothing without a route. Otherwise one near-route query per data type is queued
        // against the first route's points, and start() runs them; results come back through
        // onCercaniasComplete.
        if (getRoute() != null) {
            CercaniasDao cercaniasDao = new CercaniasDao(getContext(), this);
            cercaniasDao.getNearBy(Constants.DataType.CAMARAS, getRoute().getPoints());
            cercaniasDao.getNearBy(Constants.DataType.RADARES, getRoute().getPoints());
            cercaniasDao.getNearBy(Constants.DataType.INCIDENCIAS, getRoute().getPoints());
            cercaniasDao.getNearBy(Constants.DataType.OBRAS, getRoute().getPoints());
            cercaniasDao.getNearBy(Constants.DataType.RESTRICCIONES, getRoute().getPoints());
            cercaniasDao.start();
        }
    }


    @Override
    public void onCercaniasComplete(Constants.DataType dataType, Object object, int messageId) {

        // Each per-type result is cached under its own route key, which is what
        // fillDataWithCercanos reads later.
        switch (dataType) {
            case CAMARAS:
                Storage.getInstance().setObject("storage_camaras_mi_ruta", object);

                break;
            case RADARES:
                Storage.getInstance().setObject("storage_radares_mi_ruta", object);

                break;
            case INCIDENCIAS:
                Storage.getInstance().setObject("storage_incidencias_mi_ruta", object);

                break;
            case OBRAS:
                Storage.getInstance().setObject("storage_obras_mi_ruta", object);

                break;
            case RESTRICCIONES:
                Storage.getInstance().setObject("storage_restricciones_mi_ruta", object);

                break;
            // ALL loads whatever per-type results are in Storage at this point, separates them by
            // type, ends the update state, and re-adds the proximity alert when the application is
            // refreshing alerts.
            case ALL:

                fillDataWithCercanos();

                //Separamos las incidencias por tipos
                separarIncidenciasPorTiposOnBackground();

                setUpdating(false);

                //Si se están actualizando las alertas, añadimos la alerta de proximidad
                DGTApplication app = (DGTApplication) getContext().getApplicationContext();

                if (app.getController().isAlertsUpdating()) {
                    addProximityAlert();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Failures are only logged, so updating stays true and no data is replaced.
     */
    @Override
    public void onCercaniasError(Constants.DataType dataType, Object object, int messageId) {
        Log.e("IMPORTANT TAG:", "onCercaniasError");
    }

    /**
     * The route response lives in the application controller, so it outlives this controller and
     * is shared with other screens that use the same controller.
     */
    public DirectionsResponse getDirectionsResponse() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        return app.getController().getDirectionsResponse();
    }

    public void setDirectionsResponse(DirectionsResponse directionsResponse) {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().setDirectionsResponse(directionsResponse);
    }

    /**
     * Returns the first route, or null when there is no response, no route list, or an empty list.
     * Each check calls getDirectionsResponse again through the application controller.
     */
    public DirectionsRoute getRoute() {
        if (getDirectionsResponse() != null && getDirectionsResponse().getRoutes() != null && getDirectionsResponse().getRoutes().size() > 0) {
            return getDirectionsResponse().getRoutes().get(0);
        }

        return null;
    }

    /**
     * Each type is read from Storage only when its holder is null, and cast to its model type.
     */
    public void fillDataWhenNull() {

        if (getRadares() == null)
            setRadares((Radares) Storage.getInstance().getObject("http://infocar.dgt.es/radares.json"));
        if (getCamaras() == null)
            setCamaras((Camaras) Storage.getInstance().getObject("http://infocar.dgt.es/camaras.json"));
        if (getIncidencias() == null)
            setIncidencias((Incidencias) Storage.getInstance().getObject("http://infocar.dgt.es/resto_Acontecimiento.json"));
        if (getObras() == null)
            setObras((IncidenciasObras) Storage.getInstance().getObject("http://infocar.dgt.es/obras_Acontecimiento.json"));
        if (getRestricciones() == null)
            setRestricciones((IncidenciasRestricciones) Storage.getInstance().getObject("http://infocar.dgt.es/restricciones.json"));

    }

    /**
     * Overwrites all five holders, including with null for any type that has no cached near-route
     * result.
     */
    public void fillDataWithCercanos() {
        setCamaras((Camaras) Storage.getInstance().getObject("storage_camaras_mi_ruta"));
        setRadares((Radares) Storage.getInstance().getObject("storage_radares_mi_ruta"));
        setIncidencias((Incidencias) Storage.getInstance().getObject("storage_incidencias_mi_ruta"));
        setObras((IncidenciasObras) Storage.getInstance().getObject("storage_obras_mi_ruta"));
        setRestricciones((IncidenciasRestricciones) Storage.getInstance().getObject("storage_restricciones_mi_ruta"));
    }

    /**
     * Sets the updating flag before clearing data so the whole-set broadcast that follows takes
     * the update path; super.update then requests the new download.
     */
    @Override
    public void update() {

        setUpdating(true);

        resetData();

        super.update();
    }

    /**
     * Clears the inherited state first, then this controller's data, the application controller's
     * data and the cached route results.
     */
    @Override
    public void resetData() {
        super.resetData();
        resetAllData();
    }

    /**
     * After this, fillDataWhenNull reloads every type from Storage, because all holders are null.
     */
    public void resetAllData() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().resetData();

        resetDataAux();

        resetLocalData();
        resetDataMiRuta();
    }

    /**
     * Clears the derived type lists and the filtered roadworks as well as the five source sets;
     * the setters for the source sets write the Aux fields.
     */
    public void resetLocalData() {
        setRetenciones(null);
        setPuertos(null);
        setMeteo(null);
        setEventos(null);
        setOtros(null);

        setObrasFiltered(null);

        setCamaras(null);
        setRadares(null);
        setIncidencias(null);
        setObras(null);
        setRestricciones(null);
    }

    /**
     * Also removes the route results from Storage, so a later fillDataWithCercanos finds nothing
     * until CercaniasDao stores new ones.
     */
    public void resetDataMiRuta() {
        setCamarasAux(null);
        setRadaresAux(null);
        setIncidenciasAux(null);
        setObrasAux(null);
        setRestriccionesAux(null);

        Storage.getInstance().setObject("storage_camaras_mi_ruta", null);
        Storage.getInstance().setObject("storage_radares_mi_ruta", null);
        Storage.getInstance().setObject("storage_incidencias_mi_ruta", null);
        Storage.getInstance().setObject("storage_obras_mi_ruta", null);
        Storage.getInstance().setObject("storage_restricciones_mi_ruta", null);
    }

    public ControllerInterfaces.OnDataRetrievedListener getOnDataRetrievedListener() {
        return onDataRetrievedListener;
    }

    public void setOnDataRetrievedListener(ControllerInterfaces.OnDataRetrievedListener onDataRetrievedListener) {
        this.onDataRetrievedListener = onDataRetrievedListener;
    }

    public ControllerInterfaces.OnFragmentDataChange getOnFragmentDataChange() {
        return fragmentDataChangeListener;
    }

    public void setOnFragmentDataChange(ControllerInterfaces.OnFragmentDataChange filterListener) {
        this.fragmentDataChangeListener = filterListener;
    }

    public List<Integer> getSecciones() {
        return secciones;
    }

    /**
     * Source setters and getters use the inherited Aux fields, so the data set here is what the
     * list getters read.
     */
    @Override
    public void setCamaras(Camaras camaras) {
        this.camarasAux = camaras;
    }

    @Override
    public Camaras getCamaras() {
        return camarasAux;
    }

    /**
     * Returns null while no data is ready. With the filter on, filteredCameras is returned only
     * once filtering is finished and not running; with the filter off, the full set is returned
     * when present and no filtering is running.
     */
    @Override
    public List<Camara> getCamarasList(){
        List<Camara> data = null;

        if (isFilterEnabled) {
            if (!isFilteringData() && isFilteringDone && camarasFiltered != null) {
                data = camarasFiltered.getCamaras();
            }
        } else if (!isFilteringData() && camarasAux != null) {
            data = camarasAux.getCamaras();
        }
        return data;
    }

    /**
     * Same readiness rules as getCamarasList, but it returns the cameras grouped by road in a
     * key-sorted map.
     */
    public TreeMap<String, SortedSet<Camara>> getCamarasPorCarretera() {
        TreeMap<String, SortedSet<Camara>> data = null;

        if (isFilterEnabled) {
            if (!isFilteringData() && isFilteringDone && camarasFiltered != null) {
                data = camarasFiltered.getCamarasPorCarretera();
            }
        } else if (!isFilteringData() && camarasAux != null) {
            data = camarasAux.getCamarasPorCarretera();
        }
        return data;
    }

    @Override
    public void setRadares(Radares radares) {
        this.radaresAux = radares;
    }

    @Override
    public Radares getRadares() {
        return radaresAux;
    }

    /**
     * With the filter on it has the same rules as cameras; with the filter off it returns the full
     * radar list whenever one is present.
     */
    @Override
    public List<Radar> getRadaresList(){
        List<Radar> data = null;

        if (isFilterEnabled) {
            if (!isFilteringData() && isFilteringDone && radaresFiltered != null) {
                data = radaresFiltered.getRadares();
            }
        } else if (radaresAux != null) {
            data = radaresAux.getRadares();
        }
        return data;
    }

    @Override
    public void setIncidencias(Incidencias incidencias) {
        this.incidenciasAux = incidencias;
    }

    @Override
    public Incidencias getIncidencias() {
        return incidenciasAux;
    }

    @Override
    public void setObras(IncidenciasObras obras) {
        this.obrasAux = obras;
    }

    @Override
    public IncidenciasObras getObras() {
        return obrasAux;
    }

    /**
     * Example: two roadworks incidents with 3 and 2 sucesos give a list of 5. The result is empty
     * when no roadworks are held; the filtered list is used only when the filter is on and
     * filtering has finished.
     */
    @Override
    public List<Suceso> getObrasList() {

        List<Suceso> data = new ArrayList<>();

        //Mientras no termine el filtrado se muestran los datos sin filtrar
        if (isFilterEnabled && isFilteringDone) {

            data = obrasFiltered;

        } else {

            if (obrasAux != null) {
                for (Incidencia incidencia : obrasAux.getIncidencias())
                    data.addAll(incidencia.getSucesos());
            }

        }
        return data;
    }

    @Override
    public void setRestricciones(IncidenciasRestricciones restricciones) {
        this.restriccionesAux = restricciones;
    }

    @Override
    public IncidenciasRestricciones getRestricciones() {
        return restriccionesAux;
    }

    /**
     * Always returns a new list, empty when no restrictions are held.
     */
    @Override
    public List<Suceso> getRestriccionesList() {

        List<Suceso> data = new ArrayList<>();

        // Restrictions are not filtered by place: a new list is built from the sucesos of every
        // incident, which filtrarRestricciones then filters by day.
        if (restriccionesAux != null) {
            for (Incidencia incidencia : restriccionesAux.getIncidencias())
                data.addAll(incidencia.getSucesos());
        }

        return data;
    }

    /**
     * Same flag that the error receiver and onBackgroundComplete set; the filtered getters check
     * it.
     */
    public boolean isFilterCompleted() {
        return isFilteringDone;
    }

    public void setFilterCompleted(boolean filterCompleted) {
        this.isFilteringDone = filterCompleted;
    }

    public boolean isIncidenciasFiltradas() {
        return incidenciasFiltradas;
    }

    public void setIncidenciasFiltradas(boolean incidenciasFiltradas) {
        this.incidenciasFiltradas = incidenciasFiltradas;
    }

    public boolean isRestriccionesDataRetrieved() {
        return restriccionesDataRetrieved;
    }

    public void setRestriccionesDataRetrieved(boolean restriccionesDataRetrieved) {
        this.restriccionesDataRetrieved = restriccionesDataRetrieved;
    }

    public ControllerInterfaces.OnDataExpiredListener getOnDataExpiredListener() {
        return onDataExpiredListener;
    }

    public void setOnDataExpiredListener(ControllerInterfaces.OnDataExpiredListener onDataExpiredListener) {
        this.onDataExpiredListener = onDataExpiredListener;
    }

    /**
     * The alert mode is kept in the application controller, so every screen that uses that
     * controller sees the same value.
     */
    @Override
    public void setAlertMode(boolean alertMode) {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().setAlertMode(alertMode);
    }

    @Override
    public boolean isAlertMode() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        return app.getController().isAlertMode();
    }

    /**
     * Registration and removal are both delegated, so calls from here and from other screens act
     * on the same receiver.
     */
    @Override
    public void registerAlertsReceiver() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().registerAlertsReceiver();
    }

    @Override
    public void unRegisterAlertsReceiver() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().unRegisterAlertsReceiver();
    }

    @Override
    public void removeProximityAlerts() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().removeProximityAlerts();
    }

    /**
     * Help mode is stored in the application controller, not in this instance.
     */
    @Override
    public void setHelpMode(boolean helpMode) {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().setHelpMode(helpMode);
    }

    @Override
    public boolean isHelpMode() {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        return app.getController().isHelpMode();
    }

    /**
     * Read by the whole-set receiver to decide whether a route update still needs the near-route
     * search.
     */
    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public List<Suceso> getListaIncidencias() {
        return listaIncidencias;
    }

    public void setIncidenciasList(List<Suceso> listaIncidencias) {
        this.listaIncidencias = listaIncidencias;
    }

    /**
     * Without a route it uses the inherited list. With a route it flattens every incident's
     * sucesos from the near-route set; for example incidents with 1 and 4 sucesos give 5. It
     * returns an empty list when none are held.
     */
    @Override
    public List<Suceso> getIncidenciasList() {
        List<Suceso> data;

        if (!miRuta)
            data = super.getIncidenciasList();
        else {
            if (incidenciasAux != null) {

                data = new ArrayList<>();

                for (Incidencia incidencia : incidenciasAux.getIncidencias()) {
                    data.addAll(incidencia.getSucesos());
                }

            } else
                data = new ArrayList<>();
        }

        return data;
    }

    /**
     * Indica si se han producido actualizaciones en las obras
     *
     * @return True, si se ha expirado el TTL, False en caso contrario
     */
    @Override
    public boolean getObrasExpired() {
        // The expiry flag is set by the application controller; the broadcast receiver separately
        // informs the listener when the time limit for roadworks is reached.
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        return app.getController().getObrasExpired();
    }

    /**
     * Lets a caller clear the flag in the application controller once the expired roadworks have
     * been handled.
     */
    @Override
    public void setObrasExpired(boolean obrasExpired) {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().setObrasExpired(obrasExpired);
    }

    /**
     * Indica si se han producido actualizaciones en las incidencias
     *
     * @return True, si se ha expirado el TTL, False en caso contrario
     */
    @Override
    public boolean getIncidenciasExpired() {
        // Same delegation as for roadworks, for the incident expiry flag.
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        return app.getController().getIncidenciasExpired();
    }

    /**
     * Writes the incident expiry flag held by the application controller.
     */
    @Override
    public void setIncidenciasExpired(boolean incidenciasExpired) {
        DGTApplication app = (DGTApplication) getContext().getApplicationContext();
        app.getController().setIncidenciasExpired(incidenciasExpired);
    }
}
