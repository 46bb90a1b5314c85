package es.welmelio.dgt;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;

import es.welmelio.dgt.adapter.IncidenciasAdapter;
import es.welmelio.dgt.adapter.SeccionesFragmentAdapter;
import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.fragment.OnUpdateFragmentListener;
import es.welmelio.dgt.model.AutoCompleteTextViewObject;
import es.welmelio.dgt.model.Camara;
import es.welmelio.dgt.model.Incidencias;
import es.welmelio.dgt.model.IncidenciasRestricciones;
import es.welmelio.dgt.model.Radares;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;
import es.welmelio.dgt.view.QRestriccionesCalendar;
import es.welmelio.dgt.view.QSearchView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

/**
 * Activity que muestra el detalle de una lista de Incidencias, Obras, Restricciones, Camaras o Radares, en función
 * de un criterio de búsqueda y o mostrar el listado completo.
 */

public class ListadoTraficoActivity extends DGTAbstractFragmentActivity
        implements ControllerInterfaces.OnFragmentDataChange, ControllerInterfaces.OnRestriccionesFilteringDoneListener,
                ControllerInterfaces.OnDataRetrievedListener, Animation.AnimationListener,
                ControllerInterfaces.OnDataExpiredListener {

    /** Request code utilizado para el inicio de actividades para un resultado, cuando se accede al detalle de una
     * incidencia */
    private static final int REQUEST_CODE_DETALLE_ITEM = 111;

    private ViewPager pager;

    /** Label que muestra la localización y/o carretera importante del mapa */
    protected TextView headerText;

    /** Componente de búsqueda de localizaciones y carretes */
    protected QSearchView searchView;
    /** Controlador de la pantalla */
    ListadoTraficoController controller;
    private SeccionesFragmentAdapter seccionesAdapter;
    /** Si se está mostrando el detalle de alguno de los items del listado, se utiliza para controlar que no se abra
     * más de una vez. */
    private boolean showingDetalle = false;
    /** Contenedor general de la vista de búsqueda de localizaciones */
    protected View searchContainer;
    /** Contenedor general de la vista de leyenda de mapa de tráfico */
    protected View leyendaContainer;
    /** Botón para abrir/cerrar la vista de la leyenda del mapa de tráfico */
    protected View btnToggleLeyenda;
    /** Animación para ocultar el contenido del dialogo Leyenda */
    protected Animation animationCollapseLeyenda;
    /** Animación para mostrar el contenido del dialogo Leyenda */
    protected Animation animationExpandLeyenda;

    /** Botón de animación del botón de actualización de datos */
    protected View btnToogleUpdate;
    /** Botón de apertura del menú de ajustes */
    protected View btnToggleSettings;
    /** Botón de apertura del calendario de las restricciones del mapa de tráfico */
    protected View btnToggleRestricciones;

    /** Si la vista está en modo restricción */
    private boolean modoRestriccion = false;
    /** Vista general de restricciones */
    private View containerRestricciones;
    /** Botón para activar el dialog de búsqueda de localizaciones */
    private Button searchToggle;
    /** Componente para la selección de la fecha de Restricciones a visualizar */
    private QRestriccionesCalendar restriccionesCalendar;
    /** Elemento TextView encargado de visualizar la fecha seleccionada en el calendario de Restricciones */
    private Button tvFechaSeleccionadaTitle;
    /** Listado de restricciones a mostrar */
    private ListView restriccionesList;
    /** Contenedor para visualizar la lista de Restricciones */
    private View contenedorListaRestricciones;
    /** Boolean para comprobar si cuando se sale de la app, el activity está visible o no. */
    private boolean activityVisible = false;

    /**
     * Listeners are registered before retrieveData() so that callbacks fired during retrieval
     * reach this activity. modoRestriccion is read only after retrieveData() has been called.
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        // The tab fragments take the controller and listeners in their constructors, so the saved
        // fragments are not restored: the pager adapter builds them again.
        super.onCreate(null);

        setContentView(R.layout.activity_listado_trafico);

        // The shared cache is reset before the controller is built, so the new controller starts
        // without cached data.
        abstractController.resetCache();
        controller = new ListadoTraficoController(activity);

        headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(getString(R.string.spain));

        restriccionesCalendar = (QRestriccionesCalendar) findViewById(R.id.qRestriccionesCalendar);
        containerRestricciones = findViewById(R.id.layout_restricciones);
        btnToggleLeyenda = findViewById(R.id.toggle_leyenda);
        contenedorListaRestricciones = findViewById(R.id.container_list);
        tvFechaSeleccionadaTitle = (Button) findViewById(R.id.textview_fecha_seleccionada);
        restriccionesList = (ListView) findViewById(R.id.list_restricciones);
        // The anonymous listener fields are set when the object is constructed, which is before
        // onCreate, so onItemClickRestriccion is never null here.
        restriccionesList.setOnItemClickListener(onItemClickRestriccion);

        animationCollapseLeyenda = AnimationUtils.loadAnimation(context, R.anim.animation_collapse_leyenda);
        animationExpandLeyenda = AnimationUtils.loadAnimation(context, R.anim.animation_expand_leyenda);
        animationCollapseLeyenda.setAnimationListener(this);
        animationExpandLeyenda.setAnimationListener(this);

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps two pages on each side of the current one alive instead of rebuilding them on
        // every swipe.
        pager.setOffscreenPageLimit(2);

        seccionesAdapter = new SeccionesFragmentAdapter(getSupportFragmentManager(), controller);
        seccionesAdapter.setOnItemClickIncidencias(onItemClickIncidencia);
        // Incidencias and Obras share one handler, so a tap in either tab opens
        // DetalleIncidenciaActivity with the tapped position.
        seccionesAdapter.setOnItemClickObras(onItemClickIncidencia);
        seccionesAdapter.setOnItemClickCamaras(onItemClickCamara);
        seccionesAdapter.setOnItemClickRadares(onItemClickRadar);
        seccionesAdapter.setOnItemClickRestricciones(onItemClickRestriccion);
        pager.setAdapter(seccionesAdapter);

        searchView = (QSearchView) findViewById(R.id.qFilterView);
        searchContainer = searchView.findViewById(R.id.search_container);
        leyendaContainer = findViewById(R.id.leyenda_container);
        searchView.setFilterController(controller);
        searchView.enableFiltradoCarretera(true);

        btnToogleUpdate = findViewById(R.id.toggle_update);
        btnToggleSettings = findViewById(R.id.button_ajustes);
        btnToggleRestricciones = findViewById(R.id.toggle_restricciones);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        controller.setOnFragmentDataChange(this);
        controller.setOnRestriccionesFilteringDoneListener(this);
        controller.setOnDataRetrievedListener(this);
        controller.setOnDataExpiredListener(this);
        // Must come after the four setters above; a callback raised during retrieval would
        // otherwise have no listener.
        controller.retrieveData(getIntent().getExtras());

        searchToggle = (Button) findViewById(R.id.toggle_search);

        modoRestriccion = controller.isModeRestriccion();

        // getCallingActivity() is non-null only when this screen was started for a result. A plain
        // startActivity from MiRutaActivity falls through to the branches below.
        ComponentName parent = this.getCallingActivity();
        if (parent != null && parent.getClassName().equals(MiRutaActivity.class.getName())) {
            ((ImageView) findViewById(R.id.background)).setImageDrawable(getResources().getDrawable(R.drawable
                    .background_header_mi_ruta));
            // Coming from MiRutaActivity, search and restricciones are hidden, so that route can
            // be neither refiltered nor switched to restriction mode.
            searchToggle.setVisibility(View.GONE);
            btnToggleRestricciones.setVisibility(View.GONE);
        }
        else if (controller.isFilterEnabled()) {
            AutoCompleteTextViewObject provincia = (AutoCompleteTextViewObject)
                    Functions.getExtraSerializableObject("extra_provincia", this.getIntent().getExtras());
            AutoCompleteTextViewObject comunidad = (AutoCompleteTextViewObject)
                    Functions.getExtraSerializableObject("extra_comunidad", this.getIntent().getExtras());
            String carretera = Functions.getExtraString("extra_carretera", this.getIntent().getExtras());

            // This must run before setHeaderText, because the header reads the values back from
            // searchView, not from the extras.
            searchView.updateSearchView(comunidad, provincia, carretera);
            searchToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_active));
            // The header prefers provincia, then comunidad, then carretera alone. If none of the
            // three extras is present, the header keeps the text set above.
            if (provincia != null) {
                setHeaderText(searchView.getSelectedProvincia().getNombre(), searchView.getSelectedCarretera(), true);
            }
            else if (comunidad != null) {
                setHeaderText(searchView.getSelectedComunidadAutonoma().getNombre(), searchView.getSelectedCarretera(), true);
            }
            else if (carretera != null) {
                setHeaderText(null, searchView.getSelectedCarretera(), true);
            }
        }
        else {
            setHeaderText(getString(R.string.spain), null, false);
            // Without data the search toggle is left alone here; onFragmentDataChange enables it
            // once loading ends.
            if (controller.hasData()) {
                searchToggle.setEnabled(true);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first: the search dialog, then a restriction
        // calendar with no committed date, then the legend. Only when none is open does it leave
        // the screen.
        if(searchContainer.getVisibility() == View.VISIBLE) {
            searchView.closeSearchDialog();
        }
        else if(restriccionesCalendar.isModoRestriccion() && restriccionesCalendar.getFilterDate() == null) {
            toggleRestricciones(null);
        }
        else if(leyendaContainer.getVisibility() == View.VISIBLE) {
            closeLeyenda(null);
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onObrasExpired and onIncidenciasExpired use this flag to show the expiry dialog only
        // between onResume and onPause.
        activityVisible = true;

        // In alert or help mode the receiver and the version checks are skipped entirely. The
        // alerts receiver below is registered on every resume.
        if (!controller.isAlertMode() && !controller.isHelpMode()) {
            // Returning from a detail screen skips re-registration, because onPause left the
            // receiver registered while showingDetalle was true. The flag is only cleared here.
            if (!showingDetalle) {
                controller.registerBroadcastReceiver();
                if (!controller.isMiRuta()) {
                    controller.checkControlVersiones();
                }
                else {
                    controller.checkControlVersionesMiRuta();
                }
                // Disabled until onDataRetrieved enables it again.
                btnToogleUpdate.setEnabled(false);
                if (modoRestriccion) {
                    // modoRestriccion is true only if the controller was in restriction mode at
                    // creation. The view is opened only when the calendar is not already in
                    // restriction mode, so a later resume keeps it open.
                    if (!restriccionesCalendar.isModoRestriccion()) {
                        toggleRestricciones(null);
                    }
                    restriccionesCalendar.restoreSelectedDate(controller.getSelectedDate());
                    updateTituloFechaSeleccionadaRestricciones();
                    setAdapterRestricciones();
                }
            }
            else {
                showingDetalle = false;
            }
        }
        controller.setAlertMode(false);
        controller.registerAlertsReceiver();
        getAbstractController().showAyuda(new Intent(context, ListadoTraficoActivityHelp.class));
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.getInstance().onEvent("PANTALLA_LISTADO_TRAFICO");
    }


    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;

        // Mirrors the onResume condition so that every register has one unregister. While a detail
        // is shown, the receiver stays registered.
        if (!controller.isAlertMode() && !controller.isHelpMode()) {
            if (!showingDetalle) {
                controller.unregisterBroadcastReceiver();
            }
        }
        controller.unRegisterAlertsReceiver();
    }

    @Override
    public void finish() {
        // setResult must come before super.finish() for the caller to receive it. Every exit,
        // including back, therefore returns RESULT_OK with the controller's map intent.
        setResult(RESULT_OK, controller.startMapaTraficoActivity(searchView));
        super.finish();
    }

    @Override
    public void buttonBack(View view) {
        // Equivalent to "not in restriction mode, or a date has been committed". Back is swallowed
        // while the calendar is open with no filter date.
        if(!restriccionesCalendar.isModoRestriccion() ||
                (restriccionesCalendar.isModoRestriccion() && restriccionesCalendar.getFilterDate() != null)) {
            super.buttonBack(view);
        }
    }

    public void openLeyenda(View v) {
        // The enabled state of btnToggleLeyenda doubles as the "legend closed" flag: it is
        // disabled while the legend is open. A second tap therefore closes it.
        leyendaContainer.setVisibility(View.VISIBLE);
        if(btnToggleLeyenda.isEnabled()) {
            btnToggleLeyenda.setEnabled(false);
            animationExpandLeyenda.reset();
            leyendaContainer.startAnimation(animationExpandLeyenda);
            findViewById(R.id.toggle_leyenda_inner_button).setClickable(true);
        }
        else {
            closeLeyenda(null);
        }
    }

    public void closeLeyenda(View v) {
        // Does nothing when the legend is already closed. The container is hidden in
        // onAnimationEnd, after the collapse has played.
        if(!btnToggleLeyenda.isEnabled()) {
            animationCollapseLeyenda.reset();
            leyendaContainer.startAnimation(animationCollapseLeyenda);
            btnToggleLeyenda.setEnabled(true);
        }
    }

    /**
     * OnClickListener para los botones positivos de los diálogos
     */
    View.OnClickListener positiveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This calls the private no-argument overload, which removes the filter without asking
            // again.
            disableFilter();
        }
    };

    /**
     * Listener que captura el evento onClick() de cada item de los ListView de Incidencias/Obras
     */
    AdapterView.OnItemClickListener onItemClickIncidencia = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showDetalleIncidencia(position);
        }
    };

    AdapterView.OnItemClickListener onItemClickCamara = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The camera list items are road names, used as keys into getCamarasPorCarretera().
            String item = (String) parent.getAdapter().getItem(position);
            showDetalleCamara(item);
        }
    };

    AdapterView.OnItemClickListener onItemClickRadar = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showDetalleRadar(position);
        }
    };

    AdapterView.OnItemClickListener onItemClickRestriccion = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showDetalleRestriccion(position);
        }
    };

    /**
     * Inicia el activity con el detalle de una incidencia
     * @param item El item de la lista de incidencias/obras seleccionado
     */
    public void showDetalleIncidencia(int item) {
        // The guard stops a double tap from opening two detail screens. showingDetalle is cleared
        // on the next onResume.
        if (!showingDetalle) {
            Intent i = new Intent(context, DetalleIncidenciaActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("extra_index", item);
            // The filtered list is handed over through the Storage singleton, not the intent; only
            // the index travels as an extra.
            Storage.getInstance().setObject("storage_incidencias_filtradas", controller.getListaIncidencias());
            i.putExtras(extras);
            // An empty Incidencias instance is passed as the type marker for the detail screen.
            i.putExtra("extra_type_detalle_incidencia", new Incidencias());
            i.putExtra("REG", controller.isModeRestriccion());
            startActivityForResult(i, REQUEST_CODE_DETALLE_ITEM);
            showingDetalle = true;
        }
    }

    /**
     * Inicia el activity con el detalle de las cámaras de la carretera seleccionada.
     */
    public void showDetalleCamara(String carretera) {
        if (!showingDetalle) {
            TreeMap<String, SortedSet<Camara>> camerasOrdenadas = controller.getCamarasPorCarretera();
            Intent i = new Intent(context, DetalleCamarasPorCarreteraActivity.class);
            // If the road is not a key in the map, get() returns null, and null is what gets
            // stored.
            Storage.getInstance().setObject("storage_lista_camaras_filtradas", camerasOrdenadas.get(carretera));
            // Started without a result, unlike the incidencias and restricciones details.
            startActivity(i);
            showingDetalle = true;
        }
    }

    /**
     * Inicia el activity con el detalle del radar seleccionado.
     */
    public void showDetalleRadar(int item) {
        if (!showingDetalle) {
            Intent i = new Intent(context, DetalleRadarActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("extra_index", item);
            i.putExtras(extras);
            Radares radares = new Radares();
            radares.setRadares(controller.getRadaresList());
            Storage.getInstance().setObject("storage_radares_filtrados", radares);
            startActivity(i);
            showingDetalle = true;
        }
    }

    /**
     * Inicia el activity con el detalle de la restricción seleccionado.
     * @param item El item de la lista de restricciones seleccionado
     */
    public void showDetalleRestriccion(int item) {
        if (!showingDetalle) {
            // Restricciones reuse DetalleIncidenciaActivity; the IncidenciasRestricciones marker
            // tells the two apart.
            Intent i = new Intent(context, DetalleIncidenciaActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("extra_index", item);
            i.putExtras(extras);
            i.putExtra("extra_type_detalle_incidencia", new IncidenciasRestricciones());
            i.putExtra("REG", controller.isModeRestriccion());
            startActivityForResult(i, REQUEST_CODE_DETALLE_ITEM);
            showingDetalle = true;
        }
    }

    /**
     * Visualiza en el componente TextView, en la vista del mapa de tráfico, la información de la localización y/o
     * carretera importante que se muestran en el mapa
     * @param localizacion Localización actual del mapa; puede ser una comunidad, una provincia, o nada
     * @param carretera Carretera actual del mapa; puede ser nada
     * @param enableClearButton Si ha de habilitar un botón de cerrar en su extremo derecho
     */
    protected void setHeaderText(String localizacion, String carretera, boolean enableClearButton) {
        String text = null;
        // An empty string is treated the same as null. Example: ("", "A-6") shows "A-6", and
        // ("Madrid", null) shows "Madrid".
        if(localizacion != null && !localizacion.equals("")) {
            if(carretera != null && !carretera.equals("")) {
                // The locale only affects locale-sensitive conversions; both arguments here are
                // strings.
                text = String.format(Locale.FRENCH, getString(R.string.listado_trafico_header_text_template),
                        localizacion, carretera);
            }
            else {
                text = localizacion;
            }
        }
        else if(carretera != null && !carretera.equals("")) {
            text = carretera;
        }

        // When both parts are empty, the header text and its clear button keep their previous
        // state.
        if(text != null) {
            headerText.setText(text);
            if(enableClearButton) {
                headerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_header_disable_filter, 0);
                headerText.setCompoundDrawablePadding((int) getResources().
                        getDimension(R.dimen.header_text_clear_button_padding));
                headerText.setClickable(true);
            }
            else {
                headerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                headerText.setClickable(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled; results for REQUEST_CODE_DETALLE_ITEM fall through.
        // Setting the flag makes the next onResume skip registration and only clear it.
        if (requestCode == 1001) {
            showingDetalle = true;
        }
    }

    /**
     * Acción sobre el botón para refrescar los datos
     */
    public void toggleUpdate(View view) {
        // Order: drop the cache, lock the buttons, empty the data, and push the empty state to the
        // fragments before requesting new data.
        abstractController.resetCache();
        showLoading(true);
        controller.resetData();
        controller.setIncidenciasFiltradas(false);
        // isIncidenciasFiltradas was just set to false, so this call refreshes the fragments
        // without re-enabling the buttons.
        onFragmentDataChange(false);
        controller.update();
    }

    /**
     * Muestra que se ha pulsado el boton de actualizar datos
     * @param show Boolean que indica si se muestra o no los datos
     */
    public void showLoading(boolean show) {
        if (show) {
            btnToogleUpdate.setEnabled(false);
            btnToggleRestricciones.setEnabled(false);
            btnToggleSettings.setEnabled(false);
            // Showing the loader also clears the controller's filtering flags. The buttons come
            // back only when onFragmentDataChange sees filtering done.
            controller.setFilterCompleted(false);
            controller.setIncidenciasFiltradas(false);
        }
        else {
            btnToogleUpdate.setEnabled(true);
            btnToggleRestricciones.setEnabled(true);
            btnToggleSettings.setEnabled(true);
        }
    }

    /**
     * Abre el diálogo para realizar una búsqueda
     */
    public void openSearchDialog(View v) {
        searchView.openSearchDialog();
    }

    /**
     * Cierra el diálogo para realizar una búsqueda
     */
    public void closeSearchDialog(View v) {
        searchView.closeSearchDialog();
    }

    /**
     * Acción sobre el botón para filtrar los datos del mapa por localización escrita
     */
    public void filtrarPorLocalizacion(View v) {

        // When resetEmptyFields() returns true, the filter is removed instead of applied.
        if(!searchView.resetEmptyFields()) {
            if (searchView.getSelectedComunidadAutonoma() == null &&
                    searchView.getSelectedProvincia() == null) { // Filtrado por carretera
                // "-1" es para indicar que solo hay que buscar por carretera
                if (searchView.getSelectedCarretera() != null) {
                    searchToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_active));
                    // -1 as location id means road-only filtering; the second argument is true
                    // only for a provincia.
                    controller.filtrarDatosMapaOnBackground(-1, false, searchView.getSelectedCarretera());
                    searchView.closeSearchDialog();
                    setHeaderText(null, searchView.getSelectedCarretera(), true);
                }
            }
            else { // Filtrado por provincia o comunidad autónoma
                searchToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_active));
                // Auxiliary data is reset only for location filtering, not for road-only
                // filtering.
                controller.resetDataAux();
                // Provincia takes precedence over comunidad when both are selected.
                if (searchView.getSelectedProvincia() != null) {
                    controller.filtrarDatosMapaOnBackground(searchView.getSelectedProvincia().getLocationId(), true,
                            searchView.getSelectedCarretera());
                    setHeaderText(searchView.getSelectedProvincia().getNombre(), searchView.getSelectedCarretera(), true);
                }
                else {
                    controller.filtrarDatosMapaOnBackground(searchView.getSelectedComunidadAutonoma().getLocationId(),
                            false, searchView.getSelectedCarretera());
                    setHeaderText(searchView.getSelectedComunidadAutonoma().getNombre(), searchView.getSelectedCarretera(), true);
                }
                searchView.closeSearchDialog();
            }
        }
        else {
            disableFilter();
        }
    }

    /**
     * Muestra un diálogo para desactivar el filtro por localización
     */
    public void disableFilter(View view) {
        // Asks for confirmation only when a filter is active; positiveClick then runs the private
        // overload.
        if(controller.isFilterEnabled()) {
            FunctionsDGT.dialogDisableFilter(dialog, context, positiveClick).showIt();
        }
    }

    /**
     * Desactiva el filtro por localización
     */
    private void disableFilter() {
        if(controller.isFilterEnabled()) {
            searchView.resetSearchDialog();
            controller.disableFilter();
            setHeaderText(getString(R.string.spain), null, false);
            searchToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search));
            searchView.closeSearchDialog();
        }
    }

    /**
     * Abre/cierra el dialog con el calendario en modo de consulta de restricciones según la lógica necesaria
     */
    public void toggleRestricciones(View v) {
        // Logged on every call, including closing the view and the "loading" toast.
        Analytics.getInstance().onEvent("PANTALLA_MAPA_RESTRICCIONES");
        // While restricciones data has not arrived, the view cannot be opened; this is bypassed
        // when the screen was created in restriction mode.
        if(!controller.isRestriccionesDataRetrieved() && !modoRestriccion) {
            toast = Functions.toast(context, toast, getString(R.string.loading_data), Toast.LENGTH_SHORT);
        }
        else if(restriccionesCalendar.isModoRestriccion()) {
            restriccionesCalendar.setModoRestriccion(false);
            controller.setModeRestriccion(false);
            // The date is cleared so that back handling and buttonBack treat the view as closed.
            restriccionesCalendar.resetFilterDate();
            containerRestricciones.setVisibility(View.GONE);
            contenedorListaRestricciones.setVisibility(View.GONE);
            setRestriccionesMode(false);
        }
        else {
            openDialogRestricciones(v);
            setRestriccionesMode(true);
        }
    }

    /**
     * Función encargada de ocultar los botones de Ajustes, Actualización de datos y Leyenda para poder acceder al
     * botón de Restricciones (para cerrar la vista de calendario).
     * @param enable Tipo de acción que realizará las acciones y si se oculta o no los botones
     */
    public void setRestriccionesMode(boolean enable){
        int visibility = View.VISIBLE;
        // true hides settings, update and legend, so the restricciones button is the only way to
        // close the calendar.
        if (enable) {
            visibility = View.GONE;
        }
        btnToggleSettings.setVisibility(visibility);
        btnToogleUpdate.setVisibility(visibility);
        btnToggleLeyenda.setVisibility(visibility);
    }

    /**
     * Acción sobre el botón para filtrar las restricciones según la fecha seleccinada en el calendario
     */
    public void filtrarRestricciones(View v) {
        Calendar date = restriccionesCalendar.getSelectedDate();
        // With no date picked, the calendar stays open.
        if(date != null) {
            // Refiltering happens only when the date changed; the dialog closes either way.
            // setFilterDate runs first so back navigation is allowed again.
            if (restriccionesCalendar.filterDataChanged()) {
                restriccionesCalendar.setFilterDate(date);
                controller.filtrarRestricciones(date);
            }
            restriccionesCalendar.closeDialog(false);
            updateTituloFechaSeleccionadaRestricciones();
        }
    }

    /**
     * Abre el diálogo con el calendario para el modo de la consulta de restricciones
     */
    public void openDialogRestricciones(View v) {
        restriccionesCalendar.setModoRestriccion(true);
        controller.setModeRestriccion(true);
        contenedorListaRestricciones.setVisibility(View.GONE);
        containerRestricciones.setVisibility(View.VISIBLE);
        restriccionesCalendar.openDialog();
    }

    /**
     * Actualiza el título de la fecha seleccionada en el calendario
     */
    private void updateTituloFechaSeleccionadaRestricciones() {
        contenedorListaRestricciones.setVisibility(View.VISIBLE);
        tvFechaSeleccionadaTitle.setText(restriccionesCalendar.getFormattedSelectedDate());
    }

    /**
     * Inicializa el adapter con la información de las restricciones encontradas al ejecutar el filtrado, o elimina
     * la visibilidad del listado si ha de mostrarse el aviso de que no ha habido ningún resultado.
     */
    private void setAdapterRestricciones() {
        //Finalizamos el loading
        View container = contenedorListaRestricciones.findViewById(R.id.progress_dialog);
        // Filtering has ended, so the progress view is always hidden, even with zero results.
        container.setVisibility(View.GONE);

        //Actualizamos el listado de restricciones
        container = contenedorListaRestricciones.findViewById(R.id.no_data);
        // An empty result shows the no_data view. The adapter is still replaced, so stale rows
        // from a previous date disappear.
        if(controller.getRestriccionesFiltradas().size() < 1) {
            container.setVisibility(View.VISIBLE);
        }
        else {
            container.setVisibility(View.GONE);
        }
        restriccionesList.setAdapter(new IncidenciasAdapter(controller.getContext(),
                R.layout.layout_listado_trafico_item_restriccion, controller.getRestriccionesFiltradas(),
                controller.isModeRestriccion()));
    }

    /**
     * Listener que indica el final de la carga de todos los datos publicados en el mapa.
     */
    @Override
    public void onFragmentDataChange(boolean updateCarreteras) {
        // Callbacks can arrive after finish(); views are not touched then.
        if(!isFinishing()) {
            if(updateCarreteras) {
                searchView.setCarreteraAdapter();
            }
            searchToggle.setEnabled(true);
            // Every registered fragment listener is refreshed, whichever data type changed.
            for(Map.Entry<Constants.DataType, OnUpdateFragmentListener> f : seccionesAdapter.getUpdateFragmentListener().entrySet()) {
                f.getValue().onUpdate();
            }
            if (controller.isIncidenciasFiltradas()) {
                showLoading(false);
            }
        }
    }

    /**
     * Se llama cuando ha finalizado la ejecución del filtrado de restricciones por fecha; se actualiza la vista con
     * el resultado del filtrado.
     * @param empty Indica si el resultado del filtrado no devolvió ningún resultado.
     */
    @Override
    public void onRestriccionesFilteringDone(boolean empty) {
        // The empty flag is not needed; setAdapterRestricciones checks the list size itself.
        setAdapterRestricciones();
    }

    /**
     * Función que se llama en el momento de recibir los datos
     *
     * @param type Tipo de dato que se ha recuperado
     * @param data Datos obtenidos del servidor
     * @param msgRes Mensaje device con el tipo de error, si se produce uno
     */
    @Override
    public void onDataRetrieved(Constants.DataType type, Object data, int msgRes) {
        // Enabled for any data type, so the button returns after the first successful response.
        btnToogleUpdate.setEnabled(true);
    }

    /**
     * En caso de que se haya producido un error al obtener los datos
     *
     * @param type Tipo de dato que ha fallado la obtención
     * @param data El error producido al obtener los datos
     * @param msgRes Mensaje device con el tipo de error
     */
    @Override
    public void onDataRetrievedError(Constants.DataType type, Object data, int msgRes) {}

    /**
     * Hiding happens only after the collapse has played; hiding at its start would cut the
     * animation.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation.equals(animationCollapseLeyenda)) {
            leyendaContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        // Visible for both animations, so the collapse is drawn before onAnimationEnd hides the
        // container.
        if(animation.equals(animationExpandLeyenda) || animation.equals(animationCollapseLeyenda)) {
            leyendaContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Indica que los datos de obras han caducado.
     */
    @Override
    public void onObrasExpired() {
        // Reacts only when obras exist and are non-empty. The dialog appears only while visible,
        // but the fragment refresh happens regardless.
        if (controller.getObras() != null && controller.getObrasList().size() > 0) {
            if (activityVisible) {
                FunctionsDGT.dialogDatosCaducados(dialog, context, Constants.DataType.OBRAS, null);
            }
            seccionesAdapter.getUpdateFragmentListener().get(Constants.DataType.INCIDENCIAS).onUpdate();
        }
    }

    /**
     * Indica que los datos de las incidencias han caducado.
     */
    @Override
    public void onIncidenciasExpired() {
        // Unlike obras, only a null check is made here; an empty list still triggers the dialog
        // and the refresh.
        if(controller.getIncidencias() != null) {
            if(activityVisible) {
                FunctionsDGT.dialogDatosCaducados(dialog, context, Constants.DataType.INCIDENCIAS, null);
            }
            seccionesAdapter.getUpdateFragmentListener().get(Constants.DataType.INCIDENCIAS).onUpdate();
        }
    }

}
