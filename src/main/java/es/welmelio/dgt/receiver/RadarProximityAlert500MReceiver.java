/*
 * Opens NearProximityAlertActivity when the device enters a camera's 500 m alert zone and the
 * incident alert preference is on. It forwards the incoming extras and adds a 500 m distance
 * message and the 500 m audio resource.
 */
package es.welmelio.dgt.receiver;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import es.welmelio.dgt.NearProximityAlertActivity;
import es.welmelio.dgt.R;

import welmelio.proyect.zero.broadcast.AbstractBroadcastReceiver;

public class RadarProximityAlert500MReceiver extends AbstractBroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The boxed value comes from a primitive getter and cannot be null. An intent without the
        // key is treated as an exit.
        Boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING,false);

        if (entering && getSettings().getBoolean("preferences_alerta_incidencias_state", true)) {
            Intent intentNearProximityAlertActivity = new Intent(context, NearProximityAlertActivity.class);
            // Starting an activity from a receiver requires a new task.
            intentNearProximityAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The original extras are forwarded unchanged, and the two keys below are added on top
            // of them.
            intentNearProximityAlertActivity.putExtras(intent.getExtras());
            intentNearProximityAlertActivity.putExtra("extra_radar_distance",
                    String.format(context.getString(R.string.near_proximity_alert_message_metros),
                            500));
            intentNearProximityAlertActivity.putExtra("extra_radar_audio",R.raw.aviso_radar_500_metros);
            context.startActivity(intentNearProximityAlertActivity);
        }
    }
}
