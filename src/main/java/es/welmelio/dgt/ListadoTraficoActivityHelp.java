package es.welmelio.dgt;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Activity que muestra una imagen de ayuda al inicio de la ListadoTraficoActivity
 */

public class ListadoTraficoActivityHelp extends DGTAbstractActivity {


	/**
     * Funcion que se llama al iniciar el Activity
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listado_trafico_help);
    }
    
    /**
     * Cualquier pulsación sobre la pantalla cierra la ayuda
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, whatever its action, closes the help. Returning true keeps the event from
        // reaching any view.
        finish();
        return true;
    }
}
