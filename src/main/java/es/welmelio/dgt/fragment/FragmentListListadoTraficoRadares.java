/*
 * Shows the radar list held by the shared controller, choosing between the list, an empty-data
 * message and a progress spinner. The views are looked up once the activity is created, and
 * onUpdate runs straight away. Because onUpdate reads the controller afresh on each call, it can
 * be called again after new data arrives.
 */
package es.welmelio.dgt.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.RadaresAdapter;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.model.Radar;

import java.util.List;

public class FragmentListListadoTraficoRadares extends ListFragment implements OnUpdateFragmentListener {

	private ListadoTraficoController controller;
	private ListView l;
	private View progressDialog;
	private View noData;

	private AdapterView.OnItemClickListener onItemClick;
	
	public FragmentListListadoTraficoRadares(int index,ListadoTraficoController controller,AdapterView.OnItemClickListener onItemClick) {
		this.controller = controller;
		this.onItemClick = onItemClick;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listado_trafico_section_radares, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The ListView is found by the framework id android.R.id.list in the inflated layout.
		l = (ListView) getView().findViewById(android.R.id.list);
		// This replaces ListFragment's own click handling, so taps go to onItemClick.
		l.setOnItemClickListener(onItemClick);
		l.addFooterView(View.inflate(this.controller.getContext(), R.layout.layout_empty_footer, null),null, false); // Se incorpora un footer que completa la linea de separacion del ultimo elemento con el menu de navegacion.
		noData = getView().findViewById(R.id.no_data);
		progressDialog = getView().findViewById(R.id.progress_dialog);
		onUpdate();
	}
	
	/**
	 * The getter and setter only touch the field; a listener set after onActivityCreated does not
	 * reach the ListView.
	 */
	public AdapterView.OnItemClickListener getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public void onUpdate() {
		// A null list means there are no radars yet; an empty list means loading finished and
		// found no radars.
		List<Radar> data = controller.getRadaresList();
		if (data != null) {
			if (data.size() > 0) {
				// The adapter is set on the ListView directly, so ListFragment's getListAdapter
				// does not return it.
				l.setAdapter(new RadaresAdapter(controller.getContext(),R.layout.layout_listado_trafico_item_radar,data));
				l.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				progressDialog.setVisibility(View.GONE);	
			} else {
				progressDialog.setVisibility(View.GONE);
				l.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			// With no list, the empty message appears only when the controller has data and has
			// finished filtering; otherwise the data is treated as still loading.
			if (controller.hasData() && controller.isFilterCompleted()) {
				noData.setVisibility(View.VISIBLE);
				l.setVisibility(View.GONE);
				progressDialog.setVisibility(View.GONE);
			} else {
				l.setVisibility(View.GONE);
				progressDialog.setVisibility(View.VISIBLE); // estamos obteniendo los datos
			}
		}
	}
}
