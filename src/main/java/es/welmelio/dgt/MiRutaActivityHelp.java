/*
 * Shows the activity_mi_ruta_help layout and finishes on the first touch event, consuming it so
 * layout views never receive it.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.MotionEvent;

public class MiRutaActivityHelp extends DGTAbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mi_ruta_help);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		finish();
		return true;
	}
}
