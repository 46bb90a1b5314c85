/*
 * Application object created at process start that builds the DGTApplicationController and
 * registers three broadcast receivers. A connectivity change runs an internet check, a push-server
 * notification makes the controller register for push again, and the version-control receiver has
 * an empty body. The connectivity and version receivers require the app's own permission from the
 * sender; the push receiver requires none.
 */
package es.welmelio.dgt;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import es.welmelio.dgt.controller.DGTApplicationController;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

public class DGTApplication extends Application {

	Context context;
	Storage storage;
	DGTApplicationController controller;

	/**
	 * Runs the library's connection check with the context the broadcast supplies.
	 */
	private BroadcastReceiver connectivityChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Functions.checkInternetConnection(context);
		}
	};

	BroadcastReceiver controlVersionesBroadcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, android.content.Intent intent) {
			
		};
	};
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		context = (this);
		controller = new DGTApplicationController(context);
		storage = Storage.getInstance();

		// Ponemos el receiver de la conexion de red
		registerReceiver(connectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
				"es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);

		registerReceiver(controlVersionesBroadcastReceiver, new IntentFilter("es.welmelio.dgt.CONTROL_VERSIONES"),
				"es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);
		
		// gcmMessageReceiver is declared further down, but field initializers run at construction,
		// before onCreate, so it is already assigned here.
		registerReceiver(gcmMessageReceiver, new IntentFilter("es.welmelio.dgt.ACTION_DGT_PUSH_SERVER_NOTIFICATION"));
		
	}
	
	

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(connectivityChangedReceiver);
		unregisterReceiver(controlVersionesBroadcastReceiver);
	}

	// GETTER & SETTER
	
	public DGTApplicationController getController() {
		return controller;
	}

	public void setController(DGTApplicationController controller) {
		this.controller = controller;
	}
	
	private final BroadcastReceiver gcmMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// controller is assigned in onCreate before this receiver is registered, so it is set
			// whenever a broadcast arrives.
			controller.registerGCM();
		}
	};
	

}
