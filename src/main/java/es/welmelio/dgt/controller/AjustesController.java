/*
 * Backs the settings screen. It copies seven ToggleButton states into shared preferences and back,
 * and logs analytics for two of them. It also opens external pages or a call while raising the
 * shared activity-result flag, which lives in the application controller reached through
 * DGTApplication. restorePreferences needs the activity's layout already set, since it looks each
 * toggle up by id and a missing view fails on setChecked.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.widget.ToggleButton;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.R;
import es.welmelio.dgt.util.Analytics;

import welmelio.proyect.zero.controller.ActivityController;
import welmelio.proyect.zero.util.Functions;

public class AjustesController extends ActivityController 
							implements ControllerInterfaces.OnActivityResultVisible {

	/*
	 * Constructors
	 */
	
	public AjustesController(Activity pActivity) {
		super(pActivity);
	}

	/*
	 * Preferences
	 */

	public void savePreferences() {
		// Each key is paired with one toggle id, and the same pairs appear in restorePreferences,
		// so a new setting needs a line in both.
		getEditor().putBoolean("preferences_notification_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_notificaciones)).isChecked());
		// The alerta_incidencias key is stored from the ajustes_toogle_mostrar_alertas_radares
		// toggle.
		getEditor().putBoolean("preferences_alerta_incidencias_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_mostrar_alertas_radares)).isChecked());
		getEditor().putBoolean("preferences_sound_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_sonido)).isChecked());
		getEditor().putBoolean("preferences_vibration_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vibracion)).isChecked());
		getEditor().putBoolean("preferences_map_satellite_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vista_mapa_satelite)).isChecked());
		getEditor().putBoolean("preferences_map_traffic_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vista_mapa_trafico)).isChecked());
		getEditor().putBoolean("preferences_screen_on_state", ((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_pantalla_iluminada)).isChecked());
		// Committed before the reads below, so they see the values just written and their false
		// defaults do not apply.
		getEditor().commit();
		
		// One of the two notification events fires on every save, whether or not the value
		// changed.
		if(getSettings().getBoolean("preferences_notification_state", false)) {
			Analytics.getInstance().onEvent("EVENTO_NOTIFICACIONES_ACTIVADAS");
		}
		else {
			Analytics.getInstance().onEvent("EVENTO_NOTIFICACIONES_DESACTIVADAS");
		}
		
		if(getSettings().getBoolean("preferences_alerta_incidencias_state", false)) {
			Analytics.getInstance().onEvent("EVENTO_ALERTAS_INCIDENCIA_ACTIVADAS");
		}
		else {
			Analytics.getInstance().onEvent("EVENTO_ALERTAS_INCIDENCIA_DESACTIVADAS");
		}
		
	}
	
	/**
	 * Defaults apply only when a key was never saved: five toggles start on and the two map-view
	 * toggles start off.
	 */
	public void restorePreferences() {
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_notificaciones)).setChecked(getSettings().getBoolean("preferences_notification_state", true));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_mostrar_alertas_radares)).setChecked(getSettings().getBoolean("preferences_alerta_incidencias_state", true));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_sonido)).setChecked(getSettings().getBoolean("preferences_sound_state", true));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vibracion)).setChecked(getSettings().getBoolean("preferences_vibration_state", true));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vista_mapa_satelite)).setChecked(getSettings().getBoolean("preferences_map_satellite_state", false));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_vista_mapa_trafico)).setChecked(getSettings().getBoolean("preferences_map_traffic_state", false));
		((ToggleButton)getActivity().findViewById(R.id.ajustes_toogle_pantalla_iluminada)).setChecked(getSettings().getBoolean("preferences_screen_on_state", true));
	}
	
	/*
	 * Intents
	 */

	public void startInfoCarreteras() {
		// All three start methods use the same order: raise the flag first, then fire the external
		// intent.
		setActivityResultVisible(true);
		Functions.intentPhoneCall(getContext(), "011", null);
	}
	
	public void startPaginaOficial() {
		setActivityResultVisible(true);
		Functions.intentBrowser(getContext(), "http://www.dgt.es");
	}
	
	public void startInfoTrafico() {
		setActivityResultVisible(true);
		Functions.intentBrowser(getContext(), "http://infocar.dgt.es/movil");
	}
	
	/*
	 * Interfaces
	 */
	
	/*
	 * Activity Result
	 */
	
	@Override
	public void setActivityResultVisible(boolean pActivityResultVisible) {
		// Delegates to the application-wide controller, so the flag is shared with
		// AbstractController and outlives this activity.
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().setActivityResultVisible(pActivityResultVisible);
	}
	
	@Override
	public boolean isActivityResultVisible() {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		return app.getController().isActivityResultVisible();
	}
	
}
