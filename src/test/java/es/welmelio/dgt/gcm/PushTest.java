/*
 * Tests GCM push handling: the registration sent to PushServer, incoming messages shown as
 * notifications that open their page, and a push url read from versiones.json for the next
 * registration. Push messages arrive as broadcasts, and the GCMIntentService they start is built
 * and run by hand until it stops itself. Waiting polls with real sleeps while idling the main
 * looper, because results arrive only after real time passes.
 */
package es.welmelio.dgt.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNotificationManager;

import es.welmelio.dgt.MainActivity;
import es.welmelio.dgt.MapaTraficoActivity;
import es.welmelio.dgt.R;
import es.welmelio.dgt.WebviewActivity;
import standin.FeedServer;
import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void elRegistroLlegaAlServidorYQuedaMarcado() throws Exception {
		// Sets Build.SERIAL by reflection so the registration's udid has a known value.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SERIE-1234");
		registrarEnMain();
		Map<String, String> r = PushServer.registrations.get(0);
		assertEquals("/api/services/initialconnection", r.get("path"));
		// The token sent must be the registration id GCMRegistrar holds.
		assertEquals(GCMRegistrar.getRegistrationId(app), r.get("token"));
		assertEquals("SERIE-1234", r.get("udid"));
	}

	@Test
	public void unMensajeMuestraUnaNotificacionQueAbreSuPagina() throws Exception {
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		recibir("Corte en la A-6");
		assertEquals(1, nm.size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("Corte en la A-6", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Sending the content intent starts WebviewActivity, which must load the message's url.
		n.contentIntent.send();
		Intent abierta = shadowOf(app).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), abierta.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(WebviewActivity.class, abierta).setup().get().findViewById(R.id.webView);
		assertEquals("http://www.dgt.es/aviso", shadowOf(web).getLastLoadedUrl());

		// With preferences_notification_state off in the "settings" preferences, a new message
		// adds no notification and the count stays at 1.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("preferences_notification_state", false).commit();
		recibir("Otro aviso");
		assertEquals(1, nm.size());
	}

	@Test
	public void laNuevaDireccionPushSeUsaEnElSiguienteRegistro() throws Exception {
		registrarEnMain().pause().resume();
		String versiones = new String(Files.readAllBytes(new File(FeedServer.ROOT, "versiones.json").toPath()), "UTF-8");
		// Puts a push url where versiones.json has an empty one; its path is what the next
		// registration is expected to use.
		FeedServer.OVERRIDES.put("/versiones.json", versiones.replace("\"url\": \"\"", "\"url\": \"http://push.example:8001/other/path\""));
		try {
			// Opening the map runs the version check, which clears the registered-on-server flag;
			// a new MainActivity then registers again.
			Robolectric.buildActivity(MapaTraficoActivity.class).setup();
			esperar(() -> !GCMRegistrar.isRegisteredOnServer(app));
			Robolectric.buildActivity(MainActivity.class).setup();
			esperar(() -> GCMRegistrar.isRegisteredOnServer(app));
			assertEquals("/other/path", PushServer.registrations.get(PushServer.registrations.size() - 1).get("path"));
		} finally {
			// Reset in finally so the override cannot reach later tests.
			FeedServer.reset();
		}
	}

	/**
	 * Starts the servers, a new connection queue and an empty registration log, runs the service
	 * once and waits until registered. Exactly one registration must have been made; the
	 * controller is returned for further lifecycle calls.
	 */
	ActivityController<MainActivity> registrarEnMain() throws Exception {
		standin.Servers.start();
		es.welmelio.dgt.Connections.newQueue();
		PushServer.registrations.clear();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ejecutarServicio();
		esperar(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(1, PushServer.registrations.size());
		return main;
	}

	void recibir(String titulo) throws Exception {
		// The RECEIVE action with the app's package as both package and category; extras carry
		// title, message and url.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName())
				.putExtra("title", titulo).putExtra("message", "Retenciones").putExtra("url", "http://www.dgt.es/aviso");
		app.sendBroadcast(push);
		ejecutarServicio();
	}

	/** Runs the service GCMReceiver started, as the system would, until it stops itself. */
	void ejecutarServicio() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// startCommand(0, 1) passes no flags and start id 1.
		GCMIntentService s = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		esperar(() -> shadowOf(s).isStoppedBySelf());
	}

	/**
	 * Up to 200 polls 25 ms apart, about 5 s, then asserts the condition once more.
	 */
	void esperar(Callable<Boolean> hecho) throws Exception {
		for (int i = 0; i < 200 && !hecho.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(hecho.call());
	}
}
