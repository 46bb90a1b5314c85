package es.welmelio.dgt.controller;

import android.view.View;

/**
 * Takes a View so it can serve as an android:onClick handler from a layout.
 */
public interface IAbstractController {

	/**
	 * Hacer una llamada teléfonica a emergencias
	 * @param view
	 */
	public void llamadaEmergencia(View view);
}
