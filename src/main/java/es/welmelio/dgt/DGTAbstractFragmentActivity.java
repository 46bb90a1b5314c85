/*
 * Fragment-activity base with the same lifecycle wiring as the plain activity base. A controller
 * is created per screen, and push registration is skipped on the splash and help screens. On
 * resume a movement-control notice shows after the app comes back from not being visible, and
 * analytics sessions bracket start and stop. Its emergency-call and settings handlers delegate to
 * the controller and reuse the shared dialog field.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.View;

import com.welmelio.themes.dialog.QDialog;

import es.welmelio.dgt.controller.AbstractController;
import es.welmelio.dgt.controller.IAbstractController;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.FunctionsDGT;

import welmelio.proyect.zero.AbstractFragmentActivity;

public class DGTAbstractFragmentActivity extends AbstractFragmentActivity implements IAbstractController {

	AbstractController abstractController;
	QDialog dialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before onResume and onStop run, since both call it directly.
		abstractController = new AbstractController(activity);
		if (!(context instanceof SplashActivity)&& !(context instanceof MainActivityHelp) && !(context instanceof ChooseRutaActivityHelp)
				&& !(context instanceof MapaTraficoActivityHelp) && !(context instanceof MiRutaActivityHelp)
				&& !(context instanceof ListadoTraficoActivityHelp)) {
			abstractController.registerGCM();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!(context instanceof SplashActivity)) {
			if (!abstractController.isAppVisible() && !abstractController.isActivityResultVisible()
					&& (dialog == null || !dialog.isShowing())) {
				// Three conditions gate the notice: the app was not visible, no activity result is
				// pending, and no notice is already on screen. After the first showing, the
				// preference is committed as false, so later calls receive false.
				dialog = FunctionsDGT.dialogAvisoControlMovimiento(dialog, context, null,
						getSettings().getBoolean("preferences_first_launch", true));
				getEditor().putBoolean("preferences_first_launch", false);
				getEditor().commit();
			}
			abstractController.setAppVisible(true);
		}
		// Done outside the splash check, so even the splash clears a pending result flag.
		abstractController.setActivityResultVisible(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.getInstance().onStartSession(context, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!(context instanceof SplashActivity)) {
			abstractController.isApplicationVisible();
		}
		Analytics.getInstance().onEndSession(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the main screen's destruction releases the push registration.
		if (context instanceof MainActivity) {
			getAbstractController().onDestroyGCM();
		}
	}

	

	@Override
	public void llamadaEmergencia(View v) {
		Analytics.getInstance().onEvent("PANTALLA_EMERGENCIAS");
		FunctionsDGT.dialogLlamadaEmergencia(dialog, context, abstractController.getLlamadaEmergenciaListener());
	}

	

	public void ajustes(View v) {
		abstractController.startAjustes();
	}

	// GETTER & SETTER
	
	public AbstractController getAbstractController() {
		return abstractController;
	}

	public void setAbstractController(AbstractController abstractController) {
		this.abstractController = abstractController;
	}

	
}
