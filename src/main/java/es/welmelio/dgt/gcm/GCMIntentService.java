package es.welmelio.dgt.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import es.welmelio.dgt.util.Constants;
import es.welmelio.dgt.util.FunctionsDGT;

/**
 * Recibe los mensajes de GCM: un registro nuevo se envia al servidor push y cada mensaje se
 * muestra como notificacion.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(Constants.PUSH_SERVER_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		context.sendBroadcast(new Intent(Constants.ACTION_DGT_PUSH_SERVER_NOTIFICATION));
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		FunctionsDGT.generateNotification(context, intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
