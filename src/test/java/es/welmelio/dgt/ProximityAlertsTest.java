/*
 * Tests the alerts raised when a started route nears incidents, and the two radar receivers, under
 * Robolectric. ShadowGeofences records each proximity alert the app registers in a static list.
 * When a simulated fix lands inside an alert's radius, it sends that alert's PendingIntent with
 * the entering extra set. setUp clears that list and the media-player hooks so tests don't see
 * each other's state. startRoute plans and starts a route through RutasTest.plan, then
 * fixAtLasRozas feeds one fix and returns the screen it launched, which the tests build and
 * inspect. The radar test skips the geofences and broadcasts straight to the receivers.
 */
package es.welmelio.dgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import es.welmelio.dgt.model.NearProximityAlert;
import es.welmelio.dgt.receiver.RadarProximityAlert200MReceiver;
import es.welmelio.dgt.receiver.RadarProximityAlert500MReceiver;
import standin.FeedServer;
import standin.Servers;
import welmelio.mapview.QMapView;

/** Alerts for red and black incidents along a started route (J15) and the radar alert receivers (J16). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ProximityAlertsTest.ShadowGeofences.class, RutasTest.EmptyGeocoder.class })
public class ProximityAlertsTest {

	/** The platform's proximity alerts, which Robolectric's LocationManager does not keep: a fix fires those it falls inside. */
	@Implements(LocationManager.class)
	public static class ShadowGeofences extends ShadowLocationManager {
		/**
		 * Each entry is {latitude as Double, longitude as Double, radius as Float, PendingIntent};
		 * the casts in simulateLocation and index 3 in removeProximityAlert depend on this layout.
		 * Being static, it outlives a test unless cleared.
		 */
		static final List<Object[]> ALERTS = new ArrayList<Object[]>();

		@Implementation
		protected void addProximityAlert(double lat, double lon, float radius, long expiration, PendingIntent intent) {
			// The expiration is dropped, so alerts recorded here never expire; lat and radius are
			// boxed to Double and Float.
			ALERTS.add(new Object[] { lat, lon, radius, intent });
		}

		@Implementation
		protected void removeProximityAlert(PendingIntent intent) {
			// Removes every entry whose intent equals the given one, not only the first; removing
			// through the iterator avoids a ConcurrentModificationException.
			for (Iterator<Object[]> i = ALERTS.iterator(); i.hasNext();)
				if (i.next()[3].equals(intent))
					i.remove();
		}

		@Override
		public void simulateLocation(Location fix) {
			// Keeps the base behaviour first, so location listeners still receive the fix before
			// any alert is sent.
			super.simulateLocation(fix);
			float[] d = new float[1];
			// Loops over a copy so alerts added or removed while intents are being sent don't
			// disturb the iteration.
			for (Object[] a : new ArrayList<Object[]>(ALERTS)) {
				// Writes the distance in metres between the fix and the alert's centre into d[0].
				Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), (Double) a[0], (Double) a[1], d);
				try {
					// A fix exactly on the radius counts as inside; a fix outside sends nothing,
					// so no leaving intent is ever produced here, and a cancelled intent is
					// skipped.
					if (d[0] <= (Float) a[2])
						((PendingIntent) a[3]).send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
				} catch (PendingIntent.CanceledException e) {
				}
			}
		}
	}

	// The test application, used to reach the location manager and to read which activities were
	// started.
	Application app = RuntimeEnvironment.getApplication();
	// Every MediaPlayer shadow created during a test, in creation order, filled by the listener
	// set in setUp; index 0 is the first sound played.
	List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		// Runs before every test because the lists and listeners used below are static and shared
		// between tests.
		Servers.start();
		Connections.newQueue();
		FeedServer.reset();
		ShadowGeofences.ALERTS.clear();
		// Gives each media source empty info, so a player can be created and started for any
		// resource.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	/** Plans a route from Madrid along the A-6, past the red incident S1 at Las Rozas, and taps "iniciar". */
	ActivityController<MiRutaActivity> startRoute() throws Exception {
		// With wait true, plan returns only once the start menu is shown, so the start button
		// exists when clicked.
		ActivityController<MiRutaActivity> ruta = RutasTest.plan(RutasTest.ORIGEN, RutasTest.DESTINO, true);
		iniciar(ruta.get()).performClick();
		return ruta;
	}

	// Finds the start button by position, as the first child of the parent that holds the
	// add-to-favourites button.
	static View iniciar(MiRutaActivity ruta) {
		return ((ViewGroup) ruta.findViewById(R.id.start_menu_bottom_add_favoritos).getParent()).getChildAt(0);
	}

	/** A fix on the route 3 km past S1, 6 km from the red works SO2. */
	Intent fixAtLasRozas() {
		// Drops activities started earlier, so the result reflects only this fix; null means the
		// fix launched nothing.
		shadowOf(app).clearNextStartedActivities();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.52);
		fix.setLongitude(-3.868);
		// The class's shadow config makes this a ShadowGeofences, so the fix also fires the alerts
		// in range.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the queued main-thread work so the sent intent reaches its receiver and any started
		// activity is recorded before it's read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rutaIniciadaAvisaDeLaIncidenciaRojaCercana() throws Exception {
		MiRutaActivity ruta = startRoute().get();
		// The alert screen is built from the intent the fix launched, as the system would start
		// it.
		NearProximityAlertActivity alerta = Robolectric.buildActivity(NearProximityAlertActivity.class, fixAtLasRozas()).setup().get();

		// Expects the route's map centred at 40.4929,-3.8737, given as GeoPoint microdegrees.
		assertEquals(new GeoPoint(40492900, -3873700), ((QMapView) ruta.findViewById(R.id.mapview)).getMapCenter());
		TextView mensaje = (TextView) alerta.findViewById(R.id.alerta_incidencia_mensaje);
		assertEquals("Incidencia a menos de 4 km", mensaje.getText().toString());
		assertEquals(alerta.getResources().getColor(R.color.red_hard), mensaje.getCurrentTextColor());
		assertEquals(R.drawable.icon_alerta_nivel_rojo, shadowOf(alerta.findViewById(R.id.alerta_incidencia_icon).getBackground()).getCreatedFromResId());
		// The first player created is expected to play the nearby-incident sound and already be
		// started.
		assertEquals(R.raw.aviso_incidencia_cercana, sounds.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

		// A single down event anywhere on the alert screen is expected to finish it.
		alerta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(alerta.isFinishing());
	}

	@Test
	public void alertasDesactivadasEnAjustesNoMuestranNada() throws Exception {
		// The alerts toggle is pressed once and the settings screen fully torn down before the
		// route starts.
		ActivityController<AjustesActivity> ajustes = Robolectric.buildActivity(AjustesActivity.class).setup();
		ajustes.get().findViewById(R.id.ajustes_toogle_mostrar_alertas_radares).performClick();
		ajustes.pause().stop().destroy();
		startRoute();
		// With alerts switched off, the same fix is expected to start no screen.
		assertNull(fixAtLasRozas());
	}

	@Test
	public void finalizarLaRutaQuitaLasAlertas() throws Exception {
		ActivityController<MiRutaActivity> ruta = startRoute();
		// Starting the route is expected to have registered at least one proximity alert.
		assertFalse(ShadowGeofences.ALERTS.isEmpty());
		// A second press on the start button, with the route running, shows a dialog whose neutral
		// button ends the route.
		iniciar(ruta.get()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.NeutralButton).performClick();
		assertTrue(ruta.get().isFinishing());
		// The alerts are only checked after the full teardown, since they are expected gone once
		// the activity is destroyed.
		ruta.pause().stop().destroy();
		assertTrue(ShadowGeofences.ALERTS.isEmpty());
	}

	@Test
	public void avisosDeRadarAbrenLaPantallaDeAlertaSoloAlEntrar() throws Exception {
		// Both receivers get the same inputs and are expected to behave the same.
		for (Class<?> receiver : new Class<?>[] { RadarProximityAlert200MReceiver.class, RadarProximityAlert500MReceiver.class }) {
			// An explicit broadcast with entering true and the alert to show; both receivers are
			// expected to show the same 500-metre message for this alert.
			app.sendBroadcast(new Intent(app, receiver).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true)
					.putExtra("extra_near_proximity_alert", new NearProximityAlert(NearProximityAlert.TypeAlert.AREA, "S2", 1, "es.welmelio.dgt.ACTION_DGT_ALERTA_INCIDENCIA_NEGRA_500", 40470000, -3689000)));
			shadowOf(Looper.getMainLooper()).idle();
			NearProximityAlertActivity alerta = Robolectric.buildActivity(NearProximityAlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			assertEquals("Incidencia a menos de 500 metros", ((TextView) alerta.findViewById(R.id.alerta_incidencia_mensaje)).getText().toString());
			// A leaving broadcast, carrying no alert, must start no screen.
			app.sendBroadcast(new Intent(app, receiver).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}
}
