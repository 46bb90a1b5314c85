/*
 * Shows traffic cameras grouped by road: one row per road, with the map of each road's cameras
 * handed to the adapter. It extends plain Fragment, so it finds its ListView itself and sets the
 * adapter directly. onActivityCreated binds the views and calls onUpdate, which reads the grouped
 * map from the shared controller and shows the list, an empty message or a spinner.
 */
package es.welmelio.dgt.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.CarreterasAdapter;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.model.Camara;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeMap;

@SuppressLint("ValidFragment") 
public class FragmentListadoTraficoCamaras extends Fragment implements OnUpdateFragmentListener {

	/**
	 * Both collaborators are final and fixed at construction.
	 */
	private final ListadoTraficoController controller;
	
	private ListView list;
	private View progressDialog;
	private View noData;

	private final AdapterView.OnItemClickListener onItemClick;
	
	public FragmentListadoTraficoCamaras(final int index,final ListadoTraficoController controller,final AdapterView.OnItemClickListener onItemClick) {
		this.controller = controller;
		this.onItemClick = onItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listado_trafico_section_camaras_carretera, container, false);
	  return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up by android.R.id.list because this is not a ListFragment and has no
		// getListView.
		list = (ListView) getView().findViewById(android.R.id.list);
		list.setOnItemClickListener(onItemClick);
		list.addFooterView(View.inflate(controller.getContext(), R.layout.layout_empty_footer, null),null, false); // Se incorpora un footer que completa la linea de separacion del ultimo elemento con el menu de navegacion.
		noData = getView().findViewById(R.id.no_data);
		progressDialog = getView().findViewById(R.id.progress_dialog);
		onUpdate();
	}
	
	@Override
	public void onUpdate() {

		// obtengo las camaras agrupadas por carretera
		TreeMap<String, SortedSet<Camara>> data = controller.getCamarasPorCarretera();
		if (data != null) {
			progressDialog.setVisibility(View.GONE);
			// A TreeMap iterates its keys in ascending order, so the road list built from keySet
			// comes out sorted. For example, keys "B" and "A" give rows A then B.
			if (data.keySet().size() > 0) {
				list.setAdapter(new CarreterasAdapter(getActivity().getApplicationContext(),R.layout.layout_listado_trafico_item_carretera,new ArrayList<String>(data.keySet()),data));
				list.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
			} else {
				noData.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		} else {
			// This branch also hides progress, so the message never shows under a spinner.
			if (controller.hasData() && controller.isFilterCompleted()) {
				noData.setVisibility(View.VISIBLE);
				progressDialog.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
			} else {
				list.setVisibility(View.GONE);
				// Hiding noData clears any message left from an earlier update before the spinner
				// shows.
				noData.setVisibility(View.GONE);
				progressDialog.setVisibility(View.VISIBLE); // estamos obteniendo los datos
			}
		}
	}

}
