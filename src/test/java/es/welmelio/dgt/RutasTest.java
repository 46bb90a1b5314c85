/*
 * Drives route planning, saved routes, route directions and route recording through the app's
 * activities under Robolectric, resetting the servers and feed before each test. EmptyGeocoder
 * replaces the platform geocoder: name lookups find nothing, and reverse lookups return addresses
 * a test has queued, in order. The static helpers are also used by ProximityAlertsTest. plan fills
 * in the route form and can wait for the start menu, and waitFor keeps running the main looper
 * until a condition holds or 15 s pass. next, texts and withText find started screens and shown
 * views. avoidBoth is a static flag that plan reads and clears, so it must be set just before the
 * plan call it applies to.
 */
package es.welmelio.dgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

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
import org.robolectric.shadows.ShadowToast;

import es.welmelio.dgt.db.DGTDao;
import es.welmelio.dgt.model.Ruta;
import standin.FeedServer;
import standin.Servers;
import welmelio.mapview.QMapView;
import welmelio.mapview.overlay.PathOverlay;

/** Saved routes (J10), planning a route (J11), its directions (J12) and recording one (J13). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RutasTest.EmptyGeocoder.class)
public class RutasTest {

	/**
	 * Typed into the form as "lat,lng" text; ORIGEN becomes GeoPoint(40416800, -3703800) as the
	 * path's first point, since 40.4168 × 1e6 = 40416800.
	 */
	static final String ORIGEN = "40.4168,-3.7038", DESTINO = "40.5803,-3.964";

	/**
	 * Robolectric's Geocoder waits 15 s on a place name; this one finds no place at once, and at a
	 * point the next of the addresses a test queued, or nothing.
	 */
	@Implements(Geocoder.class)
	public static class EmptyGeocoder {
		/**
		 * Polled once per reverse lookup, in the order added; setUp clears it so leftovers don't
		 * reach the next test.
		 */
		static final Queue<Address> ADDRESSES = new ConcurrentLinkedQueue<>();

		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d, Geocoder.GeocodeListener l) {
			// Answers at once with an empty list, so no place name ever resolves;
			// lugarQueNoSeEncuentraMuestraElMensaje depends on this.
			l.onGeocode(new ArrayList<>());
		}

		@Implementation
		protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener l) {
			// One queued address per lookup, or an empty list when the queue is empty; with two
			// queued, the first lookup gets the first address and the second lookup gets the
			// second.
			Address found = ADDRESSES.poll();
			l.onGeocode(found == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(found)));
		}
	}

	static Address address(String... lines) {
		Address address = new Address(Locale.getDefault());
		for (int i = 0; i < lines.length; i++)
			address.setAddressLine(i, lines[i]);
		return address;
	}

	@Before
	public void setUp() throws Exception {
		Servers.start();
		Connections.newQueue();
		FeedServer.reset();
		EmptyGeocoder.ADDRESSES.clear();
	}

	/**
	 * Polls c every 20 ms, running queued main-thread tasks between polls so posted results get
	 * handled, for up to 15 s. It then idles once more and asserts c, so a timeout fails the test
	 * instead of returning. c is called at least twice even when it is true at once.
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !c.call() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.call());
	}

	/**
	 * Appends, depth first in child order, the text of each shown TextView under v to out and
	 * returns out. Hidden TextViews add nothing. Callers pass a fresh list each time because out
	 * is only appended to.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown())
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, shown or not, or null if
	 * none; buttons are TextViews, so this finds buttons by label.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = withText(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The next screen of class c that a started (help screens skipped). */
	static Intent next(Activity a, Class<?> c) {
		// Consumes started intents one at a time and discards those for other classes, so they're
		// gone for later calls; returns null once the queue is empty.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the route's points only when the map carries a PathOverlay, so null means no route
	 * was drawn.
	 */
	static List<GeoPoint> path(MiRutaActivity a) {
		return ((QMapView) a.findViewById(R.id.mapview)).getOverlays().stream().anyMatch(o -> o instanceof PathOverlay)
				? a.miRutaController.getRoute().getPoints() : null;
	}

	/**
	 * Feeds one GPS fix in degrees, timed now, to the application's location manager; under
	 * ProximityAlertsTest's config it also fires the alerts in range.
	 */
	static void simulateFix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/**
	 * When set, the next plan ticks both avoid boxes and then clears the flag, so a test sets it
	 * right before the plan call it's meant for.
	 */
	static boolean avoidBoth;

	/** Types the form (origen null keeps the current location) and waits for the route's start menu. */
	static ActivityController<MiRutaActivity> plan(String origen, String destino, boolean wait) throws Exception {
		ActivityController<MiRutaActivity> c = Robolectric.buildActivity(MiRutaActivity.class).setup();
		MiRutaActivity a = c.get();
		if (origen != null) {
			a.findViewById(R.id.button_use_location).performClick();
			((EditText) a.findViewById(R.id.origen)).setText(origen);
		}
		((EditText) a.findViewById(R.id.destino)).setText(destino);
		if (avoidBoth) {
			a.findViewById(R.id.chk_box_evitar_autopistas).performClick();
			a.findViewById(R.id.chk_box_evitar_peajes).performClick();
			// Cleared at once, so one test's choice never reaches the next plan.
			avoidBoth = false;
		}
		// The accept button is found by its label inside the form.
		withText(a.findViewById(R.id.container_formulario_ruta), a.getString(R.string.button_aceptar)).performClick();
		if (wait) {
			// Only when wait is true; tests that expect a failure or a later fix pass false and
			// wait on their own.
			waitFor(() -> a.findViewById(R.id.start_menu).isShown());
			c.pause().resume(); // the help screen shown over it is closed
		}
		return c;
	}

	static ListView savedList(ActivityController<ChooseRutaActivity> cc) throws Exception {
		ChooseRutaActivity choose = cc.pause().resume().get(); // the help screen shown over it is closed
		ListView list = (ListView) choose.findViewById(R.id.list);
		// Waits until the list is visible and has an adapter before callers read rows from it.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		return list;
	}

	@Test
	public void rutaEntreCoordenadasSeDibujaConLoCercanoQueCuentaElListado() throws Exception {
		avoidBoth = true; // avoid=tolls|highways
		MiRutaActivity a = plan(ORIGEN, DESTINO, true).get();
		// The avoid boxes ticked in the form are expected to show as checked toggles on the route
		// screen.
		assertTrue(((ToggleButton) a.findViewById(R.id.avoid_highways_icon)).isChecked() && ((ToggleButton) a.findViewById(R.id.avoid_tolls_icon)).isChecked());
		List<GeoPoint> points = path(a);
		// The path is expected to start exactly at ORIGEN and end exactly at DESTINO, in
		// microdegrees.
		assertEquals(new GeoPoint(40416800, -3703800), points.get(0));
		assertEquals(new GeoPoint(40580300, -3964000), points.get(points.size() - 1));
		assertEquals("28.54 km", text(a, R.id.display_distance));
		assertEquals(DESTINO, text(a, R.id.display_destino));
		assertTrue(((QMapView) a.findViewById(R.id.mapview)).getOverlays().stream()
				.anyMatch(o -> o instanceof es.welmelio.dgt.overlay.ClusteringMapOverlayIncidencias));

		a.findViewById(R.id.listado_button).performClick();
		// The list screen is built from the intent the button started and given MiRutaActivity as
		// its caller before setup, so it sees a caller from its first lifecycle call.
		ActivityController<ListadoTraficoActivity> lc = Robolectric.buildActivity(ListadoTraficoActivity.class, next(a, ListadoTraficoActivity.class));
		shadowOf(lc.get()).setCallingActivity(new ComponentName(a, MiRutaActivity.class));
		ListadoTraficoActivity listado = lc.setup().get();
		// Waits until the M-30 row is shown, then collects the texts once more for the checks.
		waitFor(() -> texts(listado.getWindow().getDecorView(), new ArrayList<>()).contains("M-30"));
		List<String> shown = texts(listado.getWindow().getDecorView(), new ArrayList<>());
		// Expects consecutive shown texts A-6, 2, M-30, 1, meaning each road is followed by its
		// count; the message prints all texts on failure.
		assertTrue(shown.toString(), Collections.indexOfSubList(shown, Arrays.asList("A-6", "2", "M-30", "1")) >= 0);
		assertTrue(shown.contains("Las Rozas") && shown.contains("21.3"));
		assertFalse(shown.contains("AP-7") || shown.contains("A-1"));
	}

	@Test
	public void indicacionesListanLosPasos() throws Exception {
		MiRutaActivity a = plan(ORIGEN, DESTINO, true).get();
		a.findViewById(R.id.start_menu_bottom_show_indicaciones).performClick();
		IndicacionesActivity ind = Robolectric.buildActivity(IndicacionesActivity.class, next(a, IndicacionesActivity.class)).setup().get();
		ListView list = (ListView) ind.findViewById(R.id.lista_indicaciones);
		// Eight rows are expected: the origin first and the destination last, as coordinates to
		// six decimals, with row 1 the first step.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("40.416800,-3.703800", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		View step = list.getAdapter().getView(1, null, list);
		assertEquals("Dirígete hacia el noroeste", ((TextView) step.findViewById(R.id.tv_instrucciones)).getText().toString());
		assertEquals("4,8 km", ((TextView) step.findViewById(R.id.tv_distancia)).getText().toString());
		assertEquals("40.580300,-3.964000", ((TextView) list.getAdapter().getView(7, null, list)).getText().toString());
	}

	@Test
	public void rutaGuardadaSeReabreDesdeLaListaYSeBorra() throws Exception {
		ActivityController<MiRutaActivity> first = plan(ORIGEN, DESTINO, true);
		first.get().findViewById(R.id.start_menu_bottom_add_favoritos).performClick();
		// Polls the database, opening and closing a DAO each try, until exactly one route is
		// saved.
		waitFor(() -> { DGTDao dao = new DGTDao(first.get()); try { return dao.getRutas().size() == 1; } finally { dao.close(); } });
		// The first screen is destroyed before the saved list is opened.
		first.pause().stop().destroy();

		ActivityController<ChooseRutaActivity> cc = Robolectric.buildActivity(ChooseRutaActivity.class).setup();
		ChooseRutaActivity choose = cc.get();
		ListView list = savedList(cc);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(ORIGEN, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.origen_text)).getText().toString());

		shadowOf(list).performItemClick(0);
		ActivityController<MiRutaActivity> again = Robolectric.buildActivity(MiRutaActivity.class, next(choose, MiRutaActivity.class)).setup();
		waitFor(() -> again.get().findViewById(R.id.start_menu).isShown());
		assertEquals(new GeoPoint(40580300, -3964000), path(again.get()).get(path(again.get()).size() - 1));
		assertEquals(ORIGEN, text(again.get(), R.id.display_origen));
		again.pause().stop().destroy();

		// a long press on the row opens only the delete dialog
		View row = list.getChildAt(0);
		shadowOf(choose).clearNextStartedActivities();
		// A down, one second of looper time, then an up at the row's centre: held long enough to
		// count as a long press rather than a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press is expected to start no screen, only show the delete dialog.
		assertNull(shadowOf(choose).getNextStartedActivity());
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choose.getString(R.string.button_eliminar)).performClick();
		waitFor(() -> { DGTDao dao = new DGTDao(choose); try { return dao.getRutas().isEmpty(); } finally { dao.close(); } });
		assertTrue(choose.findViewById(R.id.rutas_favoritas_empty).isShown());
	}

	@Test
	public void origenEnLaUbicacionActualConUnaPosicion() throws Exception {
		Locale locale = Locale.getDefault();
		// With a Spanish default locale numbers format with a decimal comma, yet the origin is
		// still expected with points; the finally block restores the locale for later tests.
		Locale.setDefault(new Locale("es", "ES")); // decimal comma
		try {
			avoidBoth = true;
			// No origin and no wait: the route can only be planned once the fix below arrives.
			MiRutaActivity a = plan(null, DESTINO, false).get();
			simulateFix(40.4168, -3.7038);
			waitFor(() -> a.findViewById(R.id.start_menu).isShown());
			assertEquals(new GeoPoint(40416800, -3703800), path(a).get(0));
			assertEquals("(40.416800,-3.703800)", text(a, R.id.display_origen));
			assertTrue(((ToggleButton) a.findViewById(R.id.avoid_highways_icon)).isChecked() && ((ToggleButton) a.findViewById(R.id.avoid_tolls_icon)).isChecked());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void lugarQueNoSeEncuentraMuestraElMensaje() throws Exception {
		// Neither name resolves, since EmptyGeocoder finds nothing for names.
		MiRutaActivity a = plan("Narnia", "Mordor", false).get();
		waitFor(() -> a.getString(R.string.problema_obtener_ruta).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the form stays shown and no path is drawn.
		assertTrue(a.findViewById(R.id.container_formulario_ruta).isShown());
		assertNull(path(a));
	}

	@Test
	public void grabacionDeVariasPosicionesSeGuardaYSeReabre() throws Exception {
		GrabarRutaActivity g = Robolectric.buildActivity(GrabarRutaActivity.class).setup().get();
		List<GeoPoint> fixes = Arrays.asList(new GeoPoint(40416800, -3703800), new GeoPoint(40426800, -3713800), new GeoPoint(40436800, -3733800));
		for (GeoPoint p : fixes) {
			// Converts microdegrees back to degrees: 40416800 / 1E6 = 40.4168.
			simulateFix(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
			// Waits after each fix until the record button is enabled before sending the next one.
			waitFor(() -> g.findViewById(R.id.button_grabar_ruta).isEnabled());
		}
		assertEquals(g.getString(R.string.grabar_ruta_grabando_ruta), text(g, R.id.grabar_ruta_headerText));
		// Queued for the reverse lookups made on saving: the first is expected as the origin, the
		// second as the destination.
		EmptyGeocoder.ADDRESSES.add(address("Plaza del Pilar", "50003 Zaragoza"));
		EmptyGeocoder.ADDRESSES.add(address("Calle Mayor"));
		Thread.sleep(1100); // more than a second recorded: shown as under a minute
		g.findViewById(R.id.button_grabar_ruta).performClick();
		waitFor(g::isFinishing);

		ActivityController<ChooseRutaActivity> cc = Robolectric.buildActivity(ChooseRutaActivity.class).setup();
		shadowOf(savedList(cc)).performItemClick(0);
		ChooseRutaActivity choose = cc.get();
		Intent open = next(choose, MiRutaActivity.class);
		// Writing and reading the intent through a Parcel runs the Ruta extra through its
		// Parcelable code. The extras class loader must then be set for getParcelableExtra to find
		// Ruta.
		Parcel parcel = Parcel.obtain(); // as the system delivers it, marshalled
		open.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		open = Intent.CREATOR.createFromParcel(parcel);
		open.setExtrasClassLoader(Ruta.class.getClassLoader());
		// A recorded route is expected to carry type 1.
		assertEquals(1, ((Ruta) open.getParcelableExtra("extra_ruta")).getType());
		MiRutaActivity a = Robolectric.buildActivity(MiRutaActivity.class, open).setup().get();
		waitFor(() -> a.findViewById(R.id.start_menu).isShown());
		assertEquals(fixes, path(a));
		// The three fixes are expected to add up to 3.43 km, and the little more than a second
		// recorded to show as 0 h 0 mins.
		assertEquals("3.43 km", text(a, R.id.display_distance));
		assertEquals("0 h 0 mins", text(a, R.id.display_time));
		// A two-line address is expected joined with ", ".
		assertEquals("Plaza del Pilar, 50003 Zaragoza", text(a, R.id.display_origen));
		assertEquals("Calle Mayor", text(a, R.id.display_destino));
		// A recorded route offers no directions button.
		assertFalse(a.findViewById(R.id.start_menu_bottom_show_indicaciones).isShown());
		// settings never opened: the screen stays on, as the settings screen shows
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void sinGpsOfreceLosAjustesDeUbicacion() throws Exception {
		// With the GPS provider disabled, opening the recorder shows a dialog whose settings
		// button starts the location settings for a result.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GrabarRutaActivity g = Robolectric.buildActivity(GrabarRutaActivity.class).setup().get();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), g.getString(R.string.button_ajustes)).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(g).getNextStartedActivityForResult().intent.getAction());
	}
}
