/*
 * Supplies the pages of a tabbed traffic listing, one per entry in the controller's section list.
 * Each entry is a string resource id that both picks the fragment to build and gives the tab
 * title. getItem creates the fragment with that section's click listener and registers it in a map
 * keyed by data type, which getUpdateFragmentListener exposes. It also records the last page built
 * as the current one. Click listeners must be set before the pager first asks for pages.
 */
package es.welmelio.dgt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import es.welmelio.dgt.R;
import es.welmelio.dgt.controller.ListadoTraficoController;
import es.welmelio.dgt.fragment.FragmentListListadoTraficoIncidencias;
import es.welmelio.dgt.fragment.FragmentListListadoTraficoRadares;
import es.welmelio.dgt.fragment.FragmentListadoTraficoCamaras;
import es.welmelio.dgt.fragment.OnUpdateFragmentListener;
import es.welmelio.dgt.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class SeccionesFragmentAdapter extends FragmentPagerAdapter {
	
	private ListadoTraficoController controller;
	private int positionActual = 0;
	private Fragment fragmentActual = null;
	
	/**
	 * Listeners are handed to fragments only when they are created, so changing one later does not
	 * reach fragments already built.
	 */
	private AdapterView.OnItemClickListener onItemClickIncidencias, onItemClickCamaras, onItemClickObras, onItemClickRadares, onItemClickRestricciones;
	/**
	 * Holds one listener per data type; a later fragment of the same type replaces the earlier
	 * entry.
	 */
	private Map<Constants.DataType, OnUpdateFragmentListener> updateFragmentListener;

	public SeccionesFragmentAdapter(FragmentManager fm, ListadoTraficoController controller) {
		super(fm);
		this.controller = controller;
		updateFragmentListener = new HashMap<Constants.DataType, OnUpdateFragmentListener>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Sections hold resource ids as Integer, and the cast fails if the list holds anything
		// else.
		Integer item = (Integer) controller.getSecciones().get(position);
		switch (item) {
		case R.string.listado_trafico_section_incidencias:
			fragment = new FragmentListListadoTraficoIncidencias(position, controller, onItemClickIncidencias) ;
			updateFragmentListener.put(Constants.DataType.INCIDENCIAS, (OnUpdateFragmentListener) fragment);
			break;
		case R.string.listado_trafico_section_camaras:
			fragment = new FragmentListadoTraficoCamaras(position, controller, onItemClickCamaras);
			updateFragmentListener.put(Constants.DataType.CAMARAS, (OnUpdateFragmentListener) fragment);
			break;
		case R.string.listado_trafico_section_radares:
			fragment = new FragmentListListadoTraficoRadares(position, controller, onItemClickRadares);
			updateFragmentListener.put(Constants.DataType.RADARES, (OnUpdateFragmentListener) fragment);
			break;
		// Any other resource id yields a null fragment, and the current position and fragment are
		// still overwritten below.
		default:
			break;
		}
		// These record the last page built. That need not be the page on screen, because a
		// ViewPager also builds neighbouring pages.
		positionActual = position;
		fragmentActual = fragment;
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the ViewPager that no page keeps its place, so every page is
		// re-instantiated after notifyDataSetChanged and picks up changes in the section list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return controller.getSecciones().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is the text of the same resource id that selected the fragment.
		return controller.getContext().getText((Integer) controller.getSecciones().get(position));
	}

	public int getPositionActual() {
		return positionActual;
	}

	public void setPositionActual(int positionActual) {
		this.positionActual = positionActual;
	}

	public Fragment getFragmentActual() {
		return fragmentActual;
	}

	public void setFragmentActual(Fragment fragmentActual) {
		this.fragmentActual = fragmentActual;
	}

	public ListadoTraficoController getController() {
		return controller;
	}

	public void setController(ListadoTraficoController controller) {
		this.controller = controller;
	}

	public AdapterView.OnItemClickListener getOnItemClickIncidencias() {
		return onItemClickIncidencias;
	}

	public void setOnItemClickIncidencias(AdapterView.OnItemClickListener onItemClickIncidencias) {
		this.onItemClickIncidencias = onItemClickIncidencias;
	}

	public AdapterView.OnItemClickListener getOnItemClickCamaras() {
		return onItemClickCamaras;
	}

	public AdapterView.OnItemClickListener getOnItemClickObras() {
		return onItemClickObras;
	}

	public void setOnItemClickObras(AdapterView.OnItemClickListener onItemClickObras) {
		this.onItemClickObras = onItemClickObras;
	}

	public void setOnItemClickCamaras(AdapterView.OnItemClickListener onItemClickCamaras) {
		this.onItemClickCamaras = onItemClickCamaras;
	}

	public AdapterView.OnItemClickListener getOnItemClickRadares() {
		return onItemClickRadares;
	}

	public void setOnItemClickRadares(AdapterView.OnItemClickListener onItemClickRadares) {
		this.onItemClickRadares = onItemClickRadares;
	}

	public AdapterView.OnItemClickListener getOnItemClickRestricciones() {
		return onItemClickRestricciones;
	}

	public void setOnItemClickRestricciones(AdapterView.OnItemClickListener onItemClickRestricciones) {
		this.onItemClickRestricciones = onItemClickRestricciones;
	}

	public Map<Constants.DataType, OnUpdateFragmentListener> getUpdateFragmentListener() {
		return updateFragmentListener;
	}

	public void setUpdateFragmentListener(
			Map<Constants.DataType, OnUpdateFragmentListener> updateFragmentListener) {
		this.updateFragmentListener = updateFragmentListener;
	}
}
