/*
 * Sends app analytics to two trackers, Flurry and Ralvirex, through one shared object reached by
 * getInstance. Starting a session opens a Flurry session, logs a Flurry page view and then opens a
 * Ralvirex session, while ending a session closes both. Events that carry only an id go to both
 * trackers. A static map turns a key, such as an activity class, into a screen or event id string
 * through getEvent, and that map is built once when the class loads.
 */
package es.welmelio.dgt.util;

import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.ralvirex.IAnalytics;
import com.ralvirex.Ralvirex;

import es.welmelio.dgt.AjustesActivity;
import es.welmelio.dgt.ChooseRutaActivity;
import es.welmelio.dgt.DetalleCamaraActivity;
import es.welmelio.dgt.DetalleIncidenciaActivity;
import es.welmelio.dgt.DetalleRadarActivity;
import es.welmelio.dgt.GrabarRutaActivity;
import es.welmelio.dgt.ListadoTraficoActivity;
import es.welmelio.dgt.MapaTraficoActivity;
import es.welmelio.dgt.MiRutaActivity;

import java.util.HashMap;

/**
 * Single instance that forwards each IAnalytics call to Flurry, Ralvirex or both.
 */
public class Analytics extends IAnalytics {

	/**
	 * Constantes
	 */
	public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * The session start methods pass these constants to the trackers, not the keyId argument they
	 * receive.
	 */
	public static final String RALVIREX_ID = "YOUR_RALVIREX_KEY";
	
	/**
	 * Ids de pantallas y eventos
	 */
	public static final String INICIO_APP = "INICIO_APP";
	
	/**
	 * Each screen, event and server error id holds a string equal to its own field name, so the
	 * name logged by a tracker matches the constant in code.
	 */
	public static final String PANTALLA_INFO_POLITICAS = "PANTALLA_INFO_POLITICAS";
	
	public static final String PANTALLA_AJUSTES = "PANTALLA_AJUSTES";
	public static final String PANTALLA_EMERGENCIAS = "PANTALLA_EMERGENCIAS";
	
	public static final String PANTALLA_MAPA_TRAFICO = "PANTALLA_MAPA_TRAFICO";
	public static final String PANTALLA_LISTADO_TRAFICO = "PANTALLA_LISTADO_TRAFICO";
	public static final String PANTALLA_ELEGIR_RUTA = "PANTALLA_ELEGIR_RUTA";
	public static final String PANTALLA_GRABAR_RUTA = "PANTALLA_GRABAR_RUTA";
	public static final String PANTALLA_MI_RUTA_MAPA_TRAFICO = "PANTALLA_MI_RUTA_MAPA_TRAFICO";
	
	public static final String PANTALLA_DETALLE_CAMARA = "PANTALLA_DETALLE_CAMARA";
	public static final String PANTALLA_DETALLE_RADAR = "PANTALLA_DETALLE_RADAR";
	public static final String PANTALLA_DETALLE_INCIDENCIA = "PANTALLA_DETALLE_INCIDENCIA";
	
	public static final String PANTALLA_MAPA_RESTRICCIONES = "PANTALLA_MAPA_RESTRICCIONES";
	public static final String PANTALLA_LISTADO_RESTRICCIONES = "PANTALLA_LISTADO_RESTRICCIONES";
	public static final String PANTALLA_DETALLE_RESTRICCION = "PANTALLA_DETALLE_RESTRICCION";
	
	public static final String EVENTO_CONFIGURAR_AVISO_LLEGADO = "EVENTO_CONFIGURAR_AVISO_LLEGADO";
	public static final String EVENTO_AVISAR_LLEGADO = "EVENTO_AVISAR_LLEGADO";
	public static final String EVENTO_LLAMAR_EMERGENCIAS = "EVENTO_LLAMAR_EMERGENCIAS";
	public static final String EVENTO_GUARDAR_RUTA_GRABADA = "EVENTO_GUARDAR_RUTA_GRABADA";
	public static final String EVENTO_INICIAR_RUTA = "EVENTO_INICIAR_RUTA";
	public static final String EVENTO_NOTIFICACIONES_ACTIVADAS = "EVENTO_NOTIFICACIONES_ACTIVADAS";
	public static final String EVENTO_NOTIFICACIONES_DESACTIVADAS = "EVENTO_NOTIFICACIONES_DESACTIVADAS";
	public static final String EVENTO_ALERTAS_INCIDENCIA_ACTIVADAS = "EVENTO_ALERTAS_INCIDENCIA_ACTIVADAS";
	public static final String EVENTO_ALERTAS_INCIDENCIA_DESACTIVADAS = "EVENTO_ALERTAS_INCIDENCIA_DESACTIVADAS";
	public static final String EVENTO_NOTIFICACION_PULSADA = "EVENTO_NOTIFICACION_PULSADA";
	public static final String EVENTO_NOTIFICACION_RECIBIDA = "EVENTO_NOTIFICACION_RECIBIDA";
	
	public static final String SERVER_ERROR_DESCARGA_CONTROL_VERSIONES = "SERVER_ERROR_DESCARGA_CONTROL_VERSIONES";
	public static final String SERVER_ERROR_DESCARGA_RADARES = "SERVER_ERROR_DESCARGA_RADARES";
	public static final String SERVER_ERROR_DESCARGA_CAMARAS = "SERVER_ERROR_DESCARGA_CAMARAS";
	public static final String SERVER_ERROR_DESCARGA_OBRAS = "SERVER_ERROR_DESCARGA_OBRAS";
	public static final String SERVER_ERROR_DESCARGA_RESTRICCIONES = "SERVER_ERROR_DESCARGA_RESTRICCIONES";
	public static final String SERVER_ERROR_DESCARGA_INCIDENCIAS = "SERVER_ERROR_DESCARGA_INCIDENCIAS";
	
	/**
	 * The map is an anonymous HashMap subclass whose instance initializer fills it. Keys are plain
	 * Objects, so a lookup can use a Class object or a String.
	 */
	private static final HashMap<Object, String> events = new HashMap<Object, String>() {
		// HashMap is Serializable, so this anonymous subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;

		{
			// A HashMap keeps one value per key. Each later put with an equal key replaces the
			// earlier value, so among the puts that share a key, only the value from the last one
			// stays.
			put("", Analytics.INICIO_APP);
			put("", Analytics.PANTALLA_INFO_POLITICAS);
			// Class objects are compared by identity. getEvent(AjustesActivity.class) returns
			// PANTALLA_AJUSTES, but a subclass of that activity finds no entry.
			put(AjustesActivity.class, Analytics.PANTALLA_AJUSTES);
			put("", Analytics.PANTALLA_EMERGENCIAS);
			put(MapaTraficoActivity.class, Analytics.PANTALLA_MAPA_TRAFICO);
			put(ListadoTraficoActivity.class, Analytics.PANTALLA_LISTADO_TRAFICO);
			put(ChooseRutaActivity.class, Analytics.PANTALLA_ELEGIR_RUTA);
			put(GrabarRutaActivity.class, Analytics.PANTALLA_GRABAR_RUTA);
			put(MiRutaActivity.class, Analytics.PANTALLA_MI_RUTA_MAPA_TRAFICO);
			put(DetalleCamaraActivity.class, Analytics.PANTALLA_DETALLE_CAMARA);
			put(DetalleRadarActivity.class, Analytics.PANTALLA_DETALLE_RADAR);
			put(DetalleIncidenciaActivity.class, Analytics.PANTALLA_DETALLE_INCIDENCIA);
			put("", Analytics.PANTALLA_MAPA_RESTRICCIONES);
			put("", Analytics.PANTALLA_LISTADO_RESTRICCIONES);
			put("", Analytics.PANTALLA_DETALLE_RESTRICCION);
			put("", Analytics.EVENTO_CONFIGURAR_AVISO_LLEGADO);
			put("", Analytics.EVENTO_AVISAR_LLEGADO);
			put("", Analytics.EVENTO_LLAMAR_EMERGENCIAS);
			put("", Analytics.EVENTO_GUARDAR_RUTA_GRABADA);
			put("", Analytics.EVENTO_INICIAR_RUTA);
			put("", Analytics.EVENTO_NOTIFICACIONES_ACTIVADAS);
			put("", Analytics.EVENTO_NOTIFICACIONES_DESACTIVADAS);
			put("", Analytics.EVENTO_ALERTAS_INCIDENCIA_ACTIVADAS);
			put("", Analytics.EVENTO_ALERTAS_INCIDENCIA_DESACTIVADAS);
			put("", Analytics.EVENTO_NOTIFICACION_PULSADA);
			put("", Analytics.EVENTO_NOTIFICACION_RECIBIDA);
			put("", Analytics.SERVER_ERROR_DESCARGA_CONTROL_VERSIONES);
			put("", Analytics.SERVER_ERROR_DESCARGA_RADARES);
			put("", Analytics.SERVER_ERROR_DESCARGA_CAMARAS);
			put("", Analytics.SERVER_ERROR_DESCARGA_OBRAS);
			put("", Analytics.SERVER_ERROR_DESCARGA_RESTRICCIONES);
			put("", Analytics.SERVER_ERROR_DESCARGA_INCIDENCIAS);
		}
	};
	
	/**
	 * The nested holder class is initialized only on the first getInstance call. The JVM runs that
	 * class initialization once, even when several threads call getInstance together.
	 */
	private static class SingletonHelper{
        static final Analytics instance = new Analytics();
    }
	
	public static Analytics getInstance() {
		return SingletonHelper.instance;
	}
	
	/**
	 * Opens the Flurry session and logs one page view on it, then opens the Ralvirex session. Both
	 * trackers are started with the ids held in this class.
	 */
	@Override
	public void onStartSession(final Context context, String keyId) {
		FlurryAgent.onStartSession(context, Analytics.FLURRY_ID);
		// A page view is counted on every session start, so each start and end pair adds one.
		FlurryAgent.onPageView();
		Ralvirex.getInstance().onStartSession(context, RALVIREX_ID);
	}
	
	/**
	 * Same as the two-argument form, but the Intent is passed on to Ralvirex.
	 */
	@Override
	public void onStartSession(Context context, String keyId, Intent intent) {
		FlurryAgent.onStartSession(context, Analytics.FLURRY_ID);
		FlurryAgent.onPageView();
		Ralvirex.getInstance().onStartSession(context, RALVIREX_ID, intent);
	}
	
	/**
	 * Closes the Flurry session first and then the Ralvirex session, in the same order the start
	 * methods open them.
	 */
	@Override
	public void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
		Ralvirex.getInstance().onEndSession(context);
	}
	
	/**
	 * Logs the same id to both trackers, so an id counted here shows up in Flurry and in Ralvirex.
	 */
	@Override
	public void onEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
		Ralvirex.getInstance().onEvent(eventId);
	}
	
	/**
	 * This overload reaches Ralvirex only; Flurry never gets these events or their description.
	 */
	@Override
	public void onEvent(String eventId, String description) {
		Ralvirex.getInstance().onEvent(eventId, description);
	}

	/**
	 * Returns null for any key that has no entry, such as an activity class not listed in the map
	 * or a String other than the empty string.
	 */
	public String getEvent(Object key) {
		return events.get(key);
	}
	
	/**
	 * Only Ralvirex is asked to send its pending events; Flurry is not called here.
	 */
	@Override
	public void sendPendingEvents() {
		Ralvirex.getInstance().sendPendingEvents();
	}
	
}
