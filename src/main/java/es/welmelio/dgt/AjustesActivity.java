/*
 * Settings screen. Its controller restores preferences on every resume and saves them on every
 * pause. The toggle handlers only flip switches, so their values are handled by that pause and
 * resume cycle. The screen also hosts the arrival-notice controller's three overlay panels and an
 * about panel. Back presses, and touches outside a panel, close whichever one is visible, checked
 * in a fixed order, before normal handling runs. Other layout buttons open confirmation dialogs,
 * start external pages through the controller, or pass contact picks returned in onActivityResult
 * to the arrival-notice controller.
 */
package es.welmelio.dgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import es.welmelio.dgt.controller.AjustesController;
import es.welmelio.dgt.controller.AvisoYaLlegadoController;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.FunctionsDGT;

@SuppressLint("NewApi")
public class AjustesActivity extends DGTAbstractActivity{
	
	AjustesController controller;
	AvisoYaLlegadoController avisoYaLlegadoController;
	
	View acercaDe = null;
	
	View closeAcercaDe;
	
	
	/**
	 * Confirm button of the dialog opened by activarAyuda; it resets the help screens through the
	 * base controller.
	 */
	private OnClickListener dialogActivarAyudasClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getAbstractController().resetAyuda();
		}
	};
	
	/**
	 * Confirm button of the call dialog opened by infoCarreteras; the controller starts the call.
	 */
	private OnClickListener dialogLlamadaTelefonoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			controller.startInfoCarreteras();
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_ajustes);
        
        controller = new AjustesController(activity);
        
        avisoYaLlegadoController = new AvisoYaLlegadoController(activity);
        avisoYaLlegadoController.initAvisoRuta();
        
        TextView textView = (TextView) findViewById(R.id.header_text);
        textView.setText(R.string.ajustes_header_text);
        
        acercaDe = findViewById(R.id.acerca_de_container);
        
        // This close button uses an id named after the arrival summary panel, but its listener
        // hides only the about panel.
        closeAcercaDe = findViewById(R.id.aviso_llegado_resumen_hide);
        closeAcercaDe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(acercaDe.getVisibility()==View.VISIBLE)
					acercaDe.setVisibility(View.GONE);
			}
		});
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.getInstance().onEvent("PANTALLA_AJUSTES");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores preferences on every resume and saves them in onPause, so the toggles show the
		// stored values whenever the screen returns to the foreground.
		controller.restorePreferences();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		controller.savePreferences();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes one panel at a time, in this order: summary, add, configure, about. Only
		// when none of them is visible does the default back behaviour run. For the add panel it
		// calls showAvisoYaLlegado instead of hiding.
		if(avisoYaLlegadoController.getAvisoLlegadoResumen().getVisibility()==View.VISIBLE){
			avisoYaLlegadoController.hideAvisoYaLlegado(false);
		}else if(avisoYaLlegadoController.getAvisoLlegadoAgregar().getVisibility()==View.VISIBLE){
			avisoYaLlegadoController.showAvisoYaLlegado();
		}else if(avisoYaLlegadoController.getAvisoLLegadoConfigurar().getVisibility()==View.VISIBLE){
			avisoYaLlegadoController.hideAvisoYaLlegado(false);
		}
		else if(acercaDe.getVisibility()==View.VISIBLE){
			acercaDe.setVisibility(View.GONE);
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled or failed results. Code 1002 goes to the email contact handler and
		// 1003 to the SMS one; any other code is ignored.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1002:
				avisoYaLlegadoController.pickContactEmail(data);
				break;
			case 1003:
				avisoYaLlegadoController.pickContactSMS(data);
				break;
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each touch down, only the first visible panel is checked, in the same order as
		// onBackPressed. A touch outside that panel's visible rectangle closes it. The event is
		// always passed on to super, so the tap still reaches views beneath.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(avisoYaLlegadoController.getAvisoLlegadoResumen().getVisibility()==View.VISIBLE){
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLlegadoResumen().getGlobalVisibleRect(rect);
				if(!rect.contains((int)event.getX(), (int)event.getY()))
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
			}else if(avisoYaLlegadoController.getAvisoLlegadoAgregar().getVisibility()==View.VISIBLE){
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLlegadoAgregar().getGlobalVisibleRect(rect);
				if(!rect.contains((int)event.getX(), (int)event.getY()))
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
			}else if(avisoYaLlegadoController.getAvisoLLegadoConfigurar().getVisibility()==View.VISIBLE){
				Rect rect = new Rect();
				avisoYaLlegadoController.getAvisoLLegadoConfigurar().getGlobalVisibleRect(rect);
				if(!rect.contains((int)event.getX(), (int)event.getY()))
					avisoYaLlegadoController.hideAvisoYaLlegado(false);
			}
			else if(acercaDe.getVisibility()==View.VISIBLE){
				Rect rect = new Rect();
				acercaDe.getGlobalVisibleRect(rect);
				if(!rect.contains((int)event.getX(), (int)event.getY()))
					acercaDe.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(event);
	}
    
    /**
     * Only opens the confirmation dialog; the reset itself runs in
     * dialogActivarAyudasClickListener.
     */
    public void activarAyuda(View view){
    	FunctionsDGT.dialogActivarAyuda(dialog, context, dialogActivarAyudasClickListener);
    }
    
    public void verAcercaDe(View view){
    	if(acercaDe.getVisibility()!=View.VISIBLE)
    		acercaDe.setVisibility(View.VISIBLE);
    }
    
    /**
     * Flips the switch only; nothing is written here, and onPause calls savePreferences.
     */
    public void toogleNotificaciones(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_notificaciones);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void toogleAlertasRadares(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_mostrar_alertas_radares);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void toogleSonido(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_sonido);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void toogleVibracion(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_vibracion);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void toogleVistaMapaSatelite(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_vista_mapa_satelite);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void toogleVistaMapaTrafico(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_vista_mapa_trafico);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    public void tooglePantallaIluminada(View view){
    	ToggleButton toogleButton = (ToggleButton) findViewById(R.id.ajustes_toogle_pantalla_iluminada);
    	toogleButton.setChecked(!toogleButton.isChecked());
    }
    
    /**
     * Shows a call-confirmation dialog for this number; confirming runs
     * dialogLlamadaTelefonoClickListener.
     */
    public void infoCarreteras(View view){
		FunctionsDGT.dialogLlamadaTelefono(dialog, context,"011", dialogLlamadaTelefonoClickListener);
    }
    
    public void paginaOficial(View view){
    	controller.startPaginaOficial();
    }
    
    public void infoTrafico(View view){
    	controller.startInfoTrafico();
    }
}
