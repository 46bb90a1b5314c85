/*
 * Shows the legal conditions screen and, each time it pauses, calls setActivityResultVisible(true)
 * on an AbstractController built for this activity.
 */
package es.welmelio.dgt;

import android.os.Bundle;
import android.widget.TextView;

import es.welmelio.dgt.controller.AbstractController;
import es.welmelio.dgt.util.Analytics;

public class InfoActivity extends DGTAbstractActivity
{
	AbstractController abstractController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// Created in onCreate so it already exists when onPause runs.
		abstractController = new AbstractController(activity);
		
		TextView text = (TextView) findViewById(R.id.header_text);
		text.setText(R.string.info_condiciones_legales);
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Analytics.getInstance().onEvent("PANTALLA_INFO_POLITICAS");
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		abstractController.setActivityResultVisible(true);
	}
}
