/*
 * Shows the incident list for one traffic section and lets the user narrow it by category through
 * toggle buttons in a sliding filter panel. Every refresh first switches the screen to a loading
 * state, then asks the shared controller to run background work under the name of
 * getIncidenciasList. The result comes back to onBackgroundComplete, which stores it in the
 * controller and shows the list, a no-incidents message or a no-incidents-for-these-filters
 * message. The active filters live in the controller, not in the buttons, so the toggles are
 * rebuilt from it when the view is created and whenever the panel closes.
 */
package es.welmelio.dgt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.IncidenciasAdapter;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.DateComparator;
import es.welmelio.dgt.view.QPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.BackgroundInterfaces;

/**
 * Lint's ValidFragment check is silenced because the fragment receives its collaborators through a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentListListadoTraficoIncidencias extends ListFragment implements OnUpdateFragmentListener, BackgroundInterfaces.BackgroundListener {

	/**
	 * Shared with the other sections; holds the downloaded incidents, the active filter list and
	 * the loading, filtering and expiry flags read below.
	 */
	private ListadoTraficoController controller;
	private ListView l;
	private View progressDialog;
	private TextView noData;
	private QPanel filtrosPanel;

	/**
	 * Passed to runInBackground and compared in onBackgroundComplete to tell this fragment's own
	 * results from responses that belong to the controller; it equals the name of
	 * getIncidenciasList.
	 */
	private static final String METHOD_GET_INCIDENCIAS_LIST = "getIncidenciasList";
	
	// controles panel de filtros
	private ToggleButton btnFiltroRetenciones;
	private ToggleButton btnFiltroObras;
	private ToggleButton btnFiltroMeteo;
	private ToggleButton btnFiltroPuertos;
	private ToggleButton btnFiltroEventos;
	private ToggleButton btnFiltroOtros;
	private Button btnFiltrarIncidencias;

	private AdapterView.OnItemClickListener onItemClick;
	
	/**
	 * Keeps the controller and the row-click listener until the view exists and they can be wired
	 * in onViewCreated.
	 */
	public FragmentListListadoTraficoIncidencias(final int index,final ListadoTraficoController controller,final AdapterView.OnItemClickListener onItemClick) {
		this.controller = controller;
		this.onItemClick = onItemClick;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listado_trafico_section_incidencias, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		l = getListView();
		// Setting the listener on the ListView itself replaces the one ListFragment installs, so
		// row taps reach onItemClick and not onListItemClick.
		l.setOnItemClickListener(onItemClick);
		// The footer is added as not selectable, so it takes no taps, and it is added before any
		// adapter is set.
		l.addFooterView(View.inflate(this.controller.getContext(), R.layout.layout_empty_footer, null),null, false); // Se incorpora un footer que completa la linea de separacion del ultimo elemento con el menu de navegacion.
		filtrosPanel = (QPanel) view.findViewById(R.id.panel);
		filtrosPanel.setOnPanelListener(onPanelListener);
		btnFiltroRetenciones = (ToggleButton) view.findViewById(R.id.btn_retenciones);
		btnFiltroObras = (ToggleButton) view.findViewById(R.id.btn_obras);
		btnFiltroPuertos = (ToggleButton) view.findViewById(R.id.btn_puertos);
		btnFiltroMeteo = (ToggleButton) view.findViewById(R.id.btn_meteo);
		btnFiltroEventos = (ToggleButton) view.findViewById(R.id.btn_eventos);
		btnFiltroOtros = (ToggleButton) view.findViewById(R.id.btn_otros);		
		noData = (TextView) view.findViewById(R.id.no_data);
		progressDialog = view.findViewById(R.id.progress_dialog);
		btnFiltrarIncidencias = (Button) view.findViewById(R.id.btn_filtrar_incidencias);
		btnFiltrarIncidencias.setOnClickListener(onClickFiltrarIncidencias);

		// The toggles are set from the controller before the first load, so the panel matches the
		// filters that the load will use.
		initIncidenciasFilter();
		onUpdate();
	}
	

    View.OnClickListener onClickFiltrarIncidencias = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Loading mode also disables the panel handle, and it stays disabled until one of the
        	// background callbacks re-enables it.
        	loadingMode();
        	// The filters are stored before the panel is closed. If closing fires onPanelClosed,
        	// its reset and reload then restore the toggles just applied and not older ones.
        	controller.setFiltrosIncidenciasActivos(getFiltrosIncidenciasActivos());
			filtrosPanel.setOpen(false,true);
        	getIncidenciasListInBackground();
        }
    };
    
	private QPanel.OnPanelListener onPanelListener = new QPanel.OnPanelListener() {
		@Override
		public void onPanelOpened(QPanel panel) {
		}

		@Override
		public void onPanelClosed(QPanel panel) {
			// al cerrar el panel se descartan los cambios no aplicados
			resetIncidenciasFilter();
			initIncidenciasFilter();
		}
	};
	
	@Override
	public void onUpdate() {
		// Follows the same path as the filter button but does not read the toggles, so it reloads
		// with the filters already stored in the controller.
		loadingMode();
		getIncidenciasListInBackground();
	}

	private void resetIncidenciasFilter() {
		btnFiltroRetenciones.setChecked(false);
		btnFiltroPuertos.setChecked(false);
		btnFiltroObras.setChecked(false);
		btnFiltroMeteo.setChecked(false);
		btnFiltroEventos.setChecked(false);
		btnFiltroOtros.setChecked(false);
	}

	/**
	 * Reads the toggles in a fixed order: retenciones, obras, puertos, meteo, eventos, otros. With
	 * none checked, the result is an empty list, not null.
	 */
	private ArrayList<Constants.DataType> getFiltrosIncidenciasActivos() {
		ArrayList<Constants.DataType> filtrosActivos = new ArrayList<Constants.DataType>();
		if (btnFiltroRetenciones.isChecked()) { filtrosActivos.add(Constants.DataType.RETENCIONES); }
		if (btnFiltroObras.isChecked()) { filtrosActivos.add(Constants.DataType.OBRAS); }
		if (btnFiltroPuertos.isChecked()) { filtrosActivos.add(Constants.DataType.PUERTOS); }
		if (btnFiltroMeteo.isChecked()) { filtrosActivos.add(Constants.DataType.METEO); }
		if (btnFiltroEventos.isChecked()) { filtrosActivos.add(Constants.DataType.EVENTOS); }
		if (btnFiltroOtros.isChecked()) { filtrosActivos.add(Constants.DataType.OTROS); }
		return filtrosActivos;
	}
	
	private void initIncidenciasFilter() {
		
		List<Constants.DataType> itemsActivos = controller.getFiltrosIncidenciasActivos();

		// With no stored filters the toggles keep their current state, which after a reset is all
		// unchecked.
		if (itemsActivos == null) {
			return;
		}
		
		for (Constants.DataType item: itemsActivos) {
			switch (item) {
			case RETENCIONES:
				btnFiltroRetenciones.setChecked(true);
				break;
			case OBRAS:
				btnFiltroObras.setChecked(true);
				break;
			case EVENTOS:
				btnFiltroEventos.setChecked(true);
				break;
			case PUERTOS:
				btnFiltroPuertos.setChecked(true);
				break;
			case METEO:
				btnFiltroMeteo.setChecked(true);
				break;
			case OTROS:
				btnFiltroOtros.setChecked(true);
				break;

			default:
				break;
			}
		}
	}


	/**
	 * Its name matches METHOD_GET_INCIDENCIAS_LIST. It returns null while the controller is still
	 * filtering or has not yet filtered the incidents; otherwise it returns a list, possibly
	 * empty, built from the categories in the active filters. Example: with filters [OBRAS,
	 * METEO], expired obras and a current meteo list of 3, the result is those 3 entries.
	 */
	public List<Suceso> getIncidenciasList() {
		
		List<Suceso> data = null;
		
		List<Constants.DataType> filtrosIncidenciaActivos = controller.getFiltrosIncidenciasActivos();
		
		if (!controller.isFilteringData() && controller.isIncidenciasFiltradas()) { // las incidencias han sido cargadas
			
			data = new ArrayList<Suceso>();
			
			if (filtrosIncidenciaActivos != null) {
				for (Constants.DataType item: filtrosIncidenciaActivos) {
					switch (item) {
					case RETENCIONES:
						// Every category except obras shares the incidents expiry flag. An expired
						// or missing list is skipped and does not count as an error.
						if (controller.getRetenciones() != null && !controller.getIncidenciasExpired()) {
							data.addAll(controller.getRetenciones());
						}
						break;
					case OBRAS:
							// Obras uses its own filtered list and its own expiry flag.
							if (controller.getObrasFiltered() != null && !controller.getObrasExpired()) {
								data.addAll(controller.getObrasFiltered());
							}						
						break;
					case EVENTOS:
						if (controller.getEventos() != null && !controller.getIncidenciasExpired()) {
							data.addAll(controller.getEventos());
						}
						break;
					case PUERTOS:
						if (controller.getPuertos() != null && !controller.getIncidenciasExpired()) {
							data.addAll(controller.getPuertos());
						}
						break;
					case METEO:
						if (controller.getMeteo() != null && !controller.getIncidenciasExpired()) {
							data.addAll(controller.getMeteo());
						}
						break;
					case OTROS:
						if (controller.getOtros() != null && !controller.getIncidenciasExpired()) {
							data.addAll(controller.getOtros());
						}
						break;
	
					default:
						break;
					}
				}
			}
		}

		// Ordena la lista de incidencias por fecha
		if (data != null) {
			// Sorting after the merge interleaves the categories in DateComparator order instead
			// of keeping them grouped.
			Collections.sort(data, new DateComparator());
		}
		return data;
	}

	private void getIncidenciasListInBackground() {
		controller.runInBackground(this,METHOD_GET_INCIDENCIAS_LIST,this,null,null);
	}

	@Override
	public void onBackgroundComplete(BackgroundResponse response) {
		if (response.getMethodName().equals(METHOD_GET_INCIDENCIAS_LIST)) {
			// The cast assumes the data is the list that getIncidenciasList produced.
			List<Suceso> listaIncidencias = (List<Suceso>) response.getData();
			// Stored in the controller even when it is empty.
			controller.setIncidenciasList(listaIncidencias);
			if (listaIncidencias != null) {
				if (listaIncidencias.size() > 0) {
					setListAdapter(new IncidenciasAdapter(controller.getContext(),R.layout.layout_listado_trafico_item_incidencia,listaIncidencias,controller.isModeRestriccion()));
					resultsAvailable();			
				} else {
					// An empty result has two cases. If the controller has incidents at all, the
					// filters excluded them all; otherwise there is nothing to show.
					if (controller.hasIncidencias()) { // no incidencias for selected filters
						noDataForSelectedFilters();
					} else { // no incidencias on data
						noData();
					}
				}
			}
		} else {
			// Responses for any other method name go back to the controller.
			controller.onBackgroundComplete(response);
		}
		// Re-enabled on every completion, so the filter panel becomes usable again after
		// loadingMode.
		filtrosPanel.getHandle().setEnabled(true);
	}

	@Override
	public void onBackgroundError(BackgroundException exception) {
		// A failed load shows the generic no-incidents message.
		noData();
		filtrosPanel.getHandle().setEnabled(true);
	}
	
	private void loadingMode() {
		filtrosPanel.getHandle().setEnabled(false);
		// INVISIBLE, unlike GONE, keeps the list's space in the layout while the spinner is shown.
		l.setVisibility(View.INVISIBLE);
		noData.setVisibility(View.GONE);
		progressDialog.setVisibility(View.VISIBLE);
	}
	
	private void noData() {
		l.setVisibility(View.INVISIBLE);
		progressDialog.setVisibility(View.GONE);
		noData.setText(getString(R.string.listado_trafico_no_incidencias));
		noData.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Differs from noData only in the message text.
	 */
	private void noDataForSelectedFilters() {
		l.setVisibility(View.INVISIBLE);
		progressDialog.setVisibility(View.GONE);
		noData.setText(getString(R.string.listado_trafico_no_incidencias_filtro));
		noData.setVisibility(View.VISIBLE);
	}
	
	private void resultsAvailable() {
		l.setVisibility(View.VISIBLE);
		progressDialog.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
	}
}
