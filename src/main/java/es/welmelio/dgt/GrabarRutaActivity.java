/*
 * Records a route: a GrabarRutaController supplies location updates and saves the route, reporting
 * back through the two callback interfaces this activity implements. onCreate wires the callbacks
 * and shows an "obtaining location" state. Each onResume either starts location updates or, if GPS
 * is off, shows a dialog offering the settings or leaving the screen. The save button starts
 * selected, and pressing it while selected starts the save and shows a progress dialog. onDestroy
 * dismisses the dialog and stops location updates.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import es.welmelio.dgt.controller.ControllerInterfaces;
import es.welmelio.dgt.controller.GrabarRutaController;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.FunctionsDGT;

import welmelio.proyect.zero.util.Functions;

public class GrabarRutaActivity extends DGTAbstractActivity implements ControllerInterfaces.OnLocationObtained, ControllerInterfaces.OnRutaSaved
{
	GrabarRutaController controller;
		
	TextView headerTextView;
	TextView origenTextView;
	TextView actualTextView;
	
	Button grabarButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grabar_ruta);
		
		controller = new GrabarRutaController(activity);
		controller.setOnLocationObtained(this);
		controller.setOnRutaSaved(this);
		
		headerTextView = (TextView) findViewById(R.id.grabar_ruta_headerText);
		headerTextView.setText(R.string.grabar_ruta_obteniendo_ubicacion);
		
		origenTextView = (TextView) findViewById(R.id.grabar_ruta_origen);
		actualTextView = (TextView) findViewById(R.id.grabar_ruta_actual);
		
		this.grabarButton = (Button) findViewById(R.id.button_grabar_ruta);
		this.grabarButton.setText(R.string.button_guardar);
		// The selected state marks the button as ready to save; grabarRuta only saves while the
		// button is selected.
		this.grabarButton.setSelected(true);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Analytics.getInstance().onEvent("PANTALLA_GRABAR_RUTA");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		onResumeControlLocation();
	}
	
	public void cancelar(View view)
	{
		// Cancelling is left entirely to the controller; this activity changes no views here.
		this.controller.cancelarRuta();
	}
	
	public void grabarRuta(View view)
	{
		// Trace: the first press with selected true saves, disables the button and flips selected
		// to false; once a location re-enables it, a second press only disables it again and sets
		// selected back to true, so a third press is needed to save again.
		if (view.isSelected())
		{
			Analytics.getInstance().onEvent("EVENTO_GUARDAR_RUTA_GRABADA");
			
			headerTextView.setText(R.string.button_guardando_ruta);
			
			this.grabarButton.setText(R.string.button_guardando_ruta);
			
			controller.guardarRuta();
			
			dialog = FunctionsDGT.dialogGrabandoRuta(dialog, context);
		}
		// Disabled after every press; onLocationObtained is what re-enables it.
		this.grabarButton.setEnabled(false);
		view.setSelected(!view.isSelected() ? true : false);
	}
	
	@Override
	protected void onDestroy()
	{
		// The dialog is only created by a save or the GPS prompt, so it may still be null here.
		if (dialog != null)
			dialog.dismiss();
		
		// Stopping updates here keeps the controller from delivering locations to a destroyed
		// screen.
		controller.stopLocationManager();
		
		super.onDestroy();
	}
	
	
	
	//=====================================================================================
	//  Métodos usados en el onResume del Activity
	//
	//
	//=====================================================================================
	
	private void onResumeControlLocation()
	{
		// Checked on every resume, so coming back from the GPS settings with the provider on
		// starts updates.
		if (controller.getLocationsManager().isGpsProviderActive())
			controller.startLocationManager();
		else
			FunctionsDGT.dialogActivarGPS(dialog, context, dialogAjustesClickListener, dialogAjustesCancelarClickListener);
		
	}
	
	private View.OnClickListener dialogAjustesClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			controller.startAjustesGPS();
		}
	};
	
	private View.OnClickListener dialogAjustesCancelarClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	
	
	//=====================================================================================
	//  Métodos implementados de interface OnLocationObtained
	//
	//
	//=====================================================================================
	
	@Override
	public void onLocationObtained(String address)
	{
		// The header switches from "obtaining" to "recording" only once; later updates leave any
		// other header text, such as the saving message, as it is.
		if ( headerTextView.getText().toString().equals(getString(R.string.grabar_ruta_obteniendo_ubicacion)) )
			headerTextView.setText(R.string.grabar_ruta_grabando_ruta);
		
		// The origin takes only the first address received; later updates change just the
		// current-position text.
		if (origenTextView.getText().toString().equals("") ||
			origenTextView.getText().toString().equals(getString(R.string.grabar_ruta_obteniendo_ubicacion)) )
			origenTextView.setText(address);
		
		actualTextView.setText(address);
		
		// This is what makes the save button usable again after a press disabled it, so a new
		// press needs a location received since the last one.
		if (!grabarButton.isEnabled())
			grabarButton.setEnabled(true);
	}
	

	//=====================================================================================
	//  Métodos implementados de interface OnRutaSaved
	//
	//
	//=====================================================================================

	@Override
	public void onRutaSaved(boolean isSaved)
	{
		// The previous toast is passed in and the returned one kept in the shared field.
		if (isSaved)
			toast = Functions.toast(context, toast, getString(R.string.grabar_ruta_guardado), Toast.LENGTH_SHORT);
		else
			toast = Functions.toast(context, toast, getString(R.string.grabar_ruta_guardado_problema), Toast.LENGTH_SHORT);
	}

}
