/*
 * Shows the restriction list from the shared controller, using the same three outcomes as the
 * radar section: the list, an empty message, or a spinner while data is still coming. The views
 * are bound in onActivityCreated, which then calls onUpdate. Later calls to onUpdate re-read the
 * controller.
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
import es.welmelio.dgt.adapter.IncidenciasAdapter;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.model.Suceso;

import java.util.List;

public class FragmentListListadoTraficoRestricciones extends ListFragment implements OnUpdateFragmentListener {

	private ListadoTraficoController controller;
	private ListView l;
	private View progressDialog;
	private View noData;

	private AdapterView.OnItemClickListener onItemClick;

	public FragmentListListadoTraficoRestricciones(int position,ListadoTraficoController controller,AdapterView.OnItemClickListener onItemClick) {
		this.controller = controller;
		this.onItemClick = onItemClick;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listado_trafico_section_restricciones, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView returns the list from the inflated layout, which therefore must contain an
		// android.R.id.list ListView.
		l = getListView();
		l.setOnItemClickListener(onItemClick);
		l.addFooterView(View.inflate(this.controller.getContext(), R.layout.layout_empty_footer, null),null, false); // Se incorpora un footer que completa la linea de separacion del ultimo elemento con el menu de navegacion.
		noData = getView().findViewById(R.id.no_data);
		progressDialog = getView().findViewById(R.id.progress_dialog);
		onUpdate();
	}
	
	@Override
	public void onUpdate() {
		List<Suceso> data = controller.getRestriccionesList();
		if (data != null) {
			// Any non-null list means loading has finished, so the spinner is hidden before
			// choosing between the list and the empty message.
			progressDialog.setVisibility(View.GONE);
			if (data.size() > 0) {
				// Uses IncidenciasAdapter with the restriction row layout. Because it goes through
				// setListAdapter, ListFragment also knows the adapter.
				setListAdapter(new IncidenciasAdapter(controller.getContext(),R.layout.layout_listado_trafico_item_restriccion,data));
				l.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);			
			} else {
				l.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			// hasData together with isFilterCompleted separates a finished load with no
			// restrictions from one that is still running.
			if (controller.hasData() && controller.isFilterCompleted()) {
				l.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			} else {
				l.setVisibility(View.GONE);
				progressDialog.setVisibility(View.VISIBLE); // estamos obteniendo los datos
			}
		}
	}
}
