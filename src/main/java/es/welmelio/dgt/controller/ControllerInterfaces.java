/*
 * Declares only contracts, with no state or logic: callback and shared-state interfaces that
 * controller components implement or call to exchange filters, dates, expiry flags, retrieved data
 * and route results. Each interface is a nested member of an otherwise empty holder class, so it
 * is named through the outer class, and any state lives in the implementing classes.
 */
package es.welmelio.dgt.controller;

import es.welmelio.dgt.model.NearProximityAlert;
import es.welmelio.dgt.model.Ruta;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ControllerInterfaces {

	/**
	 * Getter and setter pairs for restriction mode, selected date, active incident filters and
	 * filtered restrictions. The filter setter requires an ArrayList while its getter returns a
	 * plain List, so callers holding another List type must copy it first.
	 */
	public interface ISharedData {
		public  boolean isModeRestriccion();
        public  Calendar getSelectedDate();
        public void setSelectedDate(Calendar selectedDate);
        public  void setModeRestriccion(boolean modeRestriccion);
        public List<Constants.DataType> getFiltrosIncidenciasActivos();
        public void setFiltrosIncidenciasActivos(
                ArrayList<Constants.DataType> filtrosIncidenciasActivos);
		public void setRestriccionesFiltradas(List<Suceso> restricciones);
		public List<Suceso> getRestriccionesFiltradas();
	}

	/**
	 * Member interfaces are implicitly static, so this one and the others without the static
	 * modifier behave the same as those that have it.
	 */
	public interface OnHelpMode{
		public void setHelpMode(boolean isHelpModeActive);

		/**
		 * 
		 * @return true if help is active, false otherwise
		 */
		public boolean isHelpMode();
	}
	
	public interface OnMapListReady {
		public void onMapListReady(Constants.DataType data);
	}

    public interface OnLocationObtained{
        public void onLocationObtained(String location);
    }
	
	public interface OnActivityResultVisible{
		public boolean isActivityResultVisible();
		public void setActivityResultVisible(boolean isVisible);
	}

	/**
	 * Has one callback per data kind, obras and incidencias, matching the two flag pairs in the
	 * manager interface below.
	 */
	public static interface OnDataExpiredListener {
		public void onObrasExpired();
		public void onIncidenciasExpired();
	}

	public static interface DataExpiredManager {
		public boolean getObrasExpired();
		public boolean getIncidenciasExpired();
		public void setObrasExpired(boolean expired);
		public void setIncidenciasExpired(boolean expired);
	}

	public static interface PushNotificationListener {
		public void registerGCM();
		public void onDestroyGCM();
	}

	public static interface OnProximityAlert {
		public void onProximity(NearProximityAlert proximityAlert);
	}

	public static interface OnRestriccionesFilteringDoneListener {
		public void onRestriccionesFilteringDone(boolean hasRestrictions);
	}

	public static interface OnRestriccionesOverlayReadyListener {
		public void onRestriccionesOverlayReady();
	}

	public static interface OnRutaSaved {
		public void onRutaSaved(boolean rutaSaved);
	}

	/**
	 * The success and error callbacks take the same data type, payload and zoom level, so one
	 * implementation can route both outcomes by data type.
	 */
	public static interface OnDataRetrievedListener {
		public void onDataRetrieved(Constants.DataType type, Object object, int zoomLevel);
		public void onDataRetrievedError(Constants.DataType type, Object object, int zoomLevel);
	}

	public static interface DataFiltering {
		public void onFilterComplete();
		public void onFilterError();
	}

	public static interface DataCompletedListener {
		public void onDataComplete();
	}

	/**
	 * Has the same shape as the data-retrieved callbacks, with completion and error for nearby
	 * data.
	 */
	public static interface CercaniasListener {
		public void onCercaniasComplete(Constants.DataType type, Object object, int zoomLevel);
		public void onCercaniasError(Constants.DataType type, Object object, int zoomLevel);
	}

	public static interface AvisoLlegadoListener {
		public void showStartAndFilterMenu();
		public void onShowingDetail(boolean showingDetail);
		public void hideStartAndFilterMenu();
	}

	/**
	 * Covers three outcomes kept apart: a route list, an empty result and a failure carrying its
	 * exception.
	 */
	public static interface RutasListener {
		public void onRutasComplete(List<Ruta> rutas);
		public void onRutasEmpty();
		public void onRutasError(Exception e);
	}

	public static interface OnCloseIniciarFinalizarMenu {
		public void oncloseIniciarFinalizarMenu();
	}

	public static interface OnFragmentDataChange {
		public void onFragmentDataChange(boolean fromSettings);
	}

}
