/*
 * Shows the activity_mapa_trafico_help layout and finishes on any touch event, consuming it so no
 * view in the layout receives it.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.MotionEvent;

public class MapaTraficoActivityHelp extends DGTAbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_mapa_trafico_help);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		finish();
		return true;
	}
}
