/*
 * Handles a proximity alert for an incident. When the device enters the alert zone and the
 * incident alert preference is on (it defaults to true), it puts the app controller into alert
 * mode. If the intent carries a NearProximityAlert, that alert is rebroadcast under an
 * app-specific action and NearProximityAlertActivity is opened with the same alert.
 */
package es.welmelio.dgt.receiver;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.NearProximityAlertActivity;
import es.welmelio.dgt.model.NearProximityAlert;

import welmelio.proyect.zero.broadcast.AbstractBroadcastReceiver;
import welmelio.proyect.zero.util.Functions;

public class AlertaIncidenciaProximityAlertReceiver extends AbstractBroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // An exit event, or an intent without the entering flag, is ignored. The setting is read
        // after super.onReceive has run.
        if (intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false) && getSettings().getBoolean("preferences_alerta_incidencias_state", true)) {
            DGTApplication dgtApplication = (DGTApplication) context.getApplicationContext();
            // Alert mode is switched on even when no alert payload is present.
            dgtApplication.getController().setAlertMode(true);
            if(intent.hasExtra("extra_near_proximity_alert")){
                NearProximityAlert nearProximityAlert = (NearProximityAlert) Functions.getExtraSerializableObject("extra_near_proximity_alert", intent.getExtras());
                Intent intentBroadcast = new Intent("es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA");
                intentBroadcast.putExtra("extra_near_proximity_alert", nearProximityAlert);
                context.sendBroadcast(intentBroadcast);
                
                Intent intentNearProximityAlertActivity = new Intent(context, NearProximityAlertActivity.class);
                // The activity intent takes the alert's own action, so the activity sees which
                // kind of alert fired.
                intentNearProximityAlertActivity.setAction(nearProximityAlert.getAction());
                // A new task is needed because the activity is started from a receiver context
                // rather than from an activity.
                intentNearProximityAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNearProximityAlertActivity.putExtra("extra_near_proximity_alert", nearProximityAlert);
                context.startActivity(intentNearProximityAlertActivity);
            }
        }
    }

}
