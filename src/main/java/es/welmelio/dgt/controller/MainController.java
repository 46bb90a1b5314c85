package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.Intent;

import es.welmelio.dgt.ChooseRutaActivity;
import es.welmelio.dgt.InfoActivity;
import es.welmelio.dgt.MapaTraficoActivity;

import welmelio.proyect.zero.controller.ActivityController;

/**
 * Main controller
 * 
 */
public class MainController extends ActivityController{

	/**
	 * Constructor
	 * @param activity
	 */
	public MainController(Activity activity) {
		super(activity);
	}

	/**
	 * Start the screen to choose a route
	 */
	public void startChooseRuta(){
		// Each launcher leaves this screen running beneath the new one, since none of them calls
		// finish.
		Intent intent = new Intent(getContext(), ChooseRutaActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * Start the traffic map
	 */
	public void startMapaTrafico(){
		Intent intent = new Intent(getContext(), MapaTraficoActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * Start the info screen
	 */
	public void startInfo(){
		Intent intent = new Intent(getContext(), InfoActivity.class);
		getContext().startActivity(intent);
	}
}
