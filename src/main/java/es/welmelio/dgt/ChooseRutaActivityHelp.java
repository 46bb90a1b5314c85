/*
 * Help overlay for the route chooser; any touch closes it and is consumed.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.MotionEvent;

public class ChooseRutaActivityHelp extends DGTAbstractActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ruta_help);   
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		finish();
		return true;
	}
}
