/*
 * Shows a proximity alert whose message, text colour, icon and sound come from the action string
 * of a NearProximityAlert passed as an intent extra. Both onCreate and onNewIntent send the intent
 * through initData, so a new alert reaching a running instance replaces what is shown. initData
 * picks one of eight red or black variants with distance values 4, 1000, 500 or 200 and hands the
 * choice to showData. showData fills the views, plays audio through the controller and may
 * vibrate. A touch down finishes the screen, and onPause marks the controller as finishing.
 */
package es.welmelio.dgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import es.welmelio.dgt.controller.NearProximityAlertController;
import es.welmelio.dgt.model.NearProximityAlert;

import welmelio.proyect.zero.util.Functions;

public class NearProximityAlertActivity extends DGTAbstractActivity {

	NearProximityAlertController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_near_proximity_alert);

		controller = new NearProximityAlertController(activity);

		initData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		initData(intent);
	}
	
	public void initData(Intent intent) {

		// A null result from the extra lookup sends control to finish() below. An action that
		// matches no branch shows nothing, but the controller is still closed.
		NearProximityAlert data = (NearProximityAlert) Functions.getExtraSerializableObject("extra_near_proximity_alert", intent.getExtras());
		if (data!=null) {

			// The red and black groups differ only in text colour and icon. The distance suffix
			// picks the string resource and number; for example, _500 formats
			// near_proximity_alert_message_metros with 500.
			if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_4000")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_kilometro_4),4);
				showData(msg, R.color.red_hard, R.drawable.icon_alerta_nivel_rojo, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_1000")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_kilometro),1000);
				showData(msg, R.color.red_hard, R.drawable.icon_alerta_nivel_rojo, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_500")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_metros),500);
				showData(msg, R.color.red_hard, R.drawable.icon_alerta_nivel_rojo, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_ROJA_200")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_metros),200);
				showData(msg, R.color.red_hard, R.drawable.icon_alerta_nivel_rojo, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_4000")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_kilometro_4),4);
				showData(msg, android.R.color.black, R.drawable.icon_alerta_nivel_negro, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_1000")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_kilometro),1000);
				showData(msg, android.R.color.black, R.drawable.icon_alerta_nivel_negro, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_500")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_metros),500);
				showData(msg, android.R.color.black, R.drawable.icon_alerta_nivel_negro, R.raw.aviso_incidencia_cercana);

			} else if (data.getAction().equals("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_200")) {

				String msg = String.format(getString(R.string.near_proximity_alert_message_metros),200);
				showData(msg, android.R.color.black, R.drawable.icon_alerta_nivel_negro, R.raw.aviso_incidencia_cercana);
			}

			// Reached after every non-null extra, whether or not an action matched.
			controller.close();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Nothing in this class sets the flag back to false, so it stays set after the first
		// pause.
		controller.setFinishing(true);
	}

	/**
	 * texto is drawn in the colour resource rstColorAlertaText, rId becomes the icon's background
	 * drawable, and mediaId is the raw audio resource the controller plays.
	 */
	public void showData(String texto, int rstColorAlertaText, int rId, int mediaId) {

		TextView tx = (TextView) findViewById(R.id.alerta_incidencia_mensaje);
		tx.setTextColor(getResources().getColor(rstColorAlertaText));
		tx.setText(texto);

		ImageView imageView = (ImageView) findViewById(R.id.alerta_incidencia_icon);
		imageView.setBackgroundDrawable(getResources().getDrawable(rId));

		controller.playAudio(mediaId);

		// The default of true means the device vibrates when no value is stored for this
		// preference.
		if (getSettings().getBoolean("preferences_vibration_state", true)) {
			Functions.vibrate(context, new long[] { 250, 250, 250, 500 }, -1);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN finishes the activity. Every event, that one included, still goes
		// through normal dispatch below.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			finish();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
