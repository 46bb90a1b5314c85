/*
 * Base controller for the app's screens that adds help-screen handling, image-cache cleanup and
 * default click listeners on top of ActivityController. Help mode, activity-result visibility, app
 * visibility and push registration are not stored here. Each accessor casts the application
 * context to DGTApplication and forwards to its controller, so every screen shares one state. A
 * background result named isApplicationVisibleOrBackground updates app visibility and clears the
 * image cache once the app is not visible. Each default click listener can be replaced through its
 * setter.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.framework.library.view.ManagedImageView;

import es.welmelio.dgt.AjustesActivity;
import es.welmelio.dgt.ChooseRutaActivity;
import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.ListadoTraficoActivity;
import es.welmelio.dgt.MainActivity;
import es.welmelio.dgt.MapaTraficoActivity;
import es.welmelio.dgt.MiRutaActivity;

import welmelio.proyect.zero.controller.ActivityController;
import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;
import welmelio.proyect.zero.util.Functions;

public class AbstractController extends ActivityController implements
		ControllerInterfaces.OnActivityResultVisible, ControllerInterfaces.OnHelpMode, ControllerInterfaces.PushNotificationListener {

	/**
	 * The default action starts push registration through registerGCM.
	 */
	View.OnClickListener aceptarControlMovimientoListener = 
			new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
			registerGCM();
		}
	};
	
	View.OnClickListener llamadaEmergenciaListener = 
			new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dials 112 via Functions.performDial, then raises the shared activity-result flag.
			Functions.performDial(getContext(), "112", null);
			setActivityResultVisible(true);
		}
	};
	
	View.OnClickListener dialogAjustesInternetClickListener = 
			new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Functions.intentInternetSettings(getContext());
			setActivityResultVisible(true);
		}
	};
	
	/*
	 * Constructors
	 */
	
	public AbstractController(Activity pActivity) {
		super(pActivity);
	}
	
	public AbstractController(Context pContext) {
		super(pContext);
	}

	/*
	 * Misc
	 */
	
	public void startAjustes() {
		Intent intent = new Intent(getContext(), AjustesActivity.class);
		getContext().startActivity(intent);
	}
	
	/*
	 * Ayuda
	 */

	public boolean showAyuda(Intent pIntent) {
		boolean firstShow;
		// The help flag is keyed by the concrete screen class name and defaults to true, so each
		// screen shows help once. For example, the first call from MainActivity finds no key,
		// shows help and stores false, and later calls return false.
		firstShow = getSettings().getBoolean(getContext().getClass().getName(), true);
		if(firstShow) {
			// Both shared flags are set before startActivity, so they already hold when the help
			// screen opens.
			setActivityResultVisible(true);
			setHelpMode(true);
			getEditor().putBoolean(getContext().getClass().getName(), false);
			// commit() writes synchronously, so false is persisted before the help activity
			// starts.
			getEditor().commit();
			getContext().startActivity(pIntent);
		}
		else {
			setHelpMode(false);
		}
		return firstShow;
	}

	public void resetAyuda() {
		// Sets the five help keys back to true. These are the same class-name keys showAyuda
		// reads, so each of these screens shows its help again.
		getEditor().putBoolean(MainActivity.class.getName(), true);
		getEditor().putBoolean(ChooseRutaActivity.class.getName(), true);
		getEditor().putBoolean(MapaTraficoActivity.class.getName(), true);
		getEditor().putBoolean(MiRutaActivity.class.getName(), true);
		getEditor().putBoolean(ListadoTraficoActivity.class.getName(), true);
		getEditor().commit();
	}
	
	/*
	 * Cleanup
	 */
	
	public void resetCache() {
		
		ManagedImageView.enableCache(getContext(), "/dgt");
		
		ManagedImageView.clearCache();
	}
	
	/*
	 * Implementation
	 */
	
	@Override
	public void onBackgroundComplete(BackgroundResponse pResponse) {
		super.onBackgroundComplete(pResponse);
		// Only the isApplicationVisibleOrBackground result is acted on; other method names fall
		// through after the base class has handled them.
		String methodName = pResponse.getMethodName();
		if(methodName.equals("isApplicationVisibleOrBackground")) {
			// getData() is unboxed to boolean, so a null result throws NullPointerException here.
			setAppVisible((Boolean)pResponse.getData());
			if(!isAppVisible()) {
				resetCache();
			}
		}
	}
	
	@Override
	public void onBackgroundError(BackgroundException pException) {
		super.onBackgroundError(pException);
	}
	
	/*
	 * Interfaces
	 */
	
	/*
	 * App Visible
	 */
	
	public boolean isAppVisible() {
		// Throws ClassCastException if the application object is not a DGTApplication; every state
		// accessor below relies on the same cast.
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		return app.getController().isAppVisible();
	}
	
	public void setAppVisible(boolean pAppVisible) {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().setAppVisible(pAppVisible);
	}
	
	/*
	 * Activity Result
	 */
	
	@Override
	public void setActivityResultVisible(boolean pActivityResultVisible) {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().setActivityResultVisible(pActivityResultVisible);
	}
	
	@Override
	public boolean isActivityResultVisible() {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		return app.getController().isActivityResultVisible();
	}
	
	/*
	 * Ayuda
	 */
	
	@Override
	public void setHelpMode(boolean pHelpMode) {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().setHelpMode(pHelpMode);
		
	}

	@Override
	public boolean isHelpMode() {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		return app.getController().isHelpMode();
	}

	/*
	 * Dialogs
	 */

	public View.OnClickListener getAceptarControlMovimientoListener() {
		return aceptarControlMovimientoListener;
	}

	public void setAceptarControlMovimientoListener(View.OnClickListener pAceptarControlMovimientoListener) {
		aceptarControlMovimientoListener = pAceptarControlMovimientoListener;
	}
	
	public View.OnClickListener getLlamadaEmergenciaListener() {
		return llamadaEmergenciaListener;
	}
	
	public void setLlamadaEmergenciaListener(View.OnClickListener pLlamadaEmergenciaListener) {
		llamadaEmergenciaListener = pLlamadaEmergenciaListener;
	}
	
	public View.OnClickListener getAjustesInternetClickListener() {
		return dialogAjustesInternetClickListener;
	}
	
	public void setAjustesInternetClickListener(View.OnClickListener pDialogAjustesInternetClickListener) {
		dialogAjustesInternetClickListener = pDialogAjustesInternetClickListener;
	}
	
	/*
	 * PushNotificationListener 
	 */
	
	@Override
	public void registerGCM() {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().registerGCM();
	}
	
	@Override
	public void onDestroyGCM() {
		DGTApplication app = (DGTApplication) getContext().getApplicationContext();
		app.getController().onDestroyGCM();
	}
	
}
