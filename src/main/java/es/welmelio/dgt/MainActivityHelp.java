package es.welmelio.dgt;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Activity que muestra la ayuda al inicio de la MainActivity
 */

public class MainActivityHelp extends DGTAbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_help);
	}

	/**
	 * Cualquier pulsación sobre la pantalla cierra la ayuda
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		finish();
		return true;
	}
}
