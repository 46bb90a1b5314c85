/*
 * Startup screen that sets the dialog theme, shows activity_splash and has SplashController run
 * ten parse steps in onCreate, before any resume. Each resume clears the controller's finishing
 * flag and then calls close. Each pause sets the flag again, and each start logs an INICIO_APP
 * analytics event.
 */
package es.welmelio.dgt;

import android.os.Bundle;

import com.welmelio.themes.dialog.impl.QDialogFactory;

import es.welmelio.dgt.controller.SplashController;
import es.welmelio.dgt.util.Analytics;

public class SplashActivity extends DGTAbstractActivity {

	private SplashController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);

		setContentView(R.layout.activity_splash);

		controller = new SplashController(activity);
		controller.parseCaracterIncidencias();
		controller.parseCategoriaIncidencia();
		controller.parseSentidoIncidencia();
		controller.parseSingularidadIncidencia();
		controller.parseSucesoIncidencia();
		controller.parseTipoIncidencia();
		controller.parseVialidadesIncidencia();
		controller.parseFiltrosIncidencias();
		controller.parseComunidadesAutonomas();
		controller.parseProvincias();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Analytics.getInstance().onEvent("INICIO_APP");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared first so that close runs with the activity marked as active.
		controller.setFinishing(false);
		controller.close();
	}

	@Override
	protected void onPause() {
		super.onPause();

		controller.setFinishing(true);
	}
}
