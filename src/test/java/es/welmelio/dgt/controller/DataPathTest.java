/*
 * Exercises the version check that downloads the traffic feeds: versiones.json gives the path for
 * each feed, changed or due feeds are fetched and stored, and each feed reports through a
 * broadcast or its _ERROR variant. Each test starts the servers, a fresh connection queue and
 * FeedServer state, then clears the controller's data. It also registers a receiver that records
 * each action without its package prefix. check() runs one version check and waits for named
 * broadcasts. FeedServer's OVERRIDES, FAILING and REQUESTS let a test change feeds, make them fail
 * and see which paths were fetched.
 */
package es.welmelio.dgt.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.model.Suceso;
import standin.FeedServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class DataPathTest {

	/**
	 * Action suffixes for the five feeds plus the combined one; setUp registers each bare and with
	 * _ERROR.
	 */
	static final String[] ALL = { "RADARES_DESCARGADOS", "CAMARAS_DESCARGADAS", "INCIDENCIAS_DESCARGADAS",
			"OBRAS_DESCARGADAS", "RESTRICCIONES_DESCARGADAS", "ALL_DESCARGADOS" };
	/**
	 * Paths fetched on a full download, in the order of ALL, after /versiones.json.
	 */
	static final String[] FEEDS = { "/versiones.json", "/radares.json", "/camaras.json", "/resto_Acontecimiento.json",
			"/obras_Acontecimiento.json", "/restricciones.json" };
	/**
	 * Written from the receiver and read by the polling loop in check(), so access is
	 * synchronized.
	 */
	final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	DGTApplication app;
	DGTApplicationController controller;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		// A new connection queue and a reset FeedServer keep queued requests, overrides and
		// failures from leaking between tests.
		es.welmelio.dgt.Connections.newQueue();
		FeedServer.reset();
		app = (DGTApplication) RuntimeEnvironment.getApplication();
		controller = app.getController();
		// Empties the controller's loaded data, so each test starts as a freshly started app
		// would.
		controller.resetData();
		IntentFilter filter = new IntentFilter();
		for (String action : ALL) {
			filter.addAction("es.welmelio.dgt." + action);
			filter.addAction("es.welmelio.dgt." + action + "_ERROR");
		}
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				received.add(i.getAction().substring("es.welmelio.dgt.".length()));
			}
		}, filter, "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION", null);
	}

	/** One check as the map and list screens run it on resume; waits for the given broadcasts. */
	void check(String... until) throws Exception {
		// Both records are cleared first, so assertions see only this check's broadcasts and
		// requests.
		received.clear();
		FeedServer.REQUESTS.clear();
		new FilterController(app).checkControlVersiones();
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			// Polls every 20 ms for up to 15 s; once every expected action has arrived it sleeps
			// 300 ms more before leaving, so broadcasts and requests following just behind are
			// also recorded.
			Thread.sleep(received.containsAll(Arrays.asList(until)) ? 300 : 20);
			if (received.containsAll(Arrays.asList(until))) break;
		}
		// A last idle delivers anything posted during that final sleep.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.toString(), received.containsAll(Arrays.asList(until)));
	}

	/**
	 * Makes the next check due by zeroing the last check date and each named feed's time_to_update
	 * key. With no arguments only the check date is zeroed, so only feeds whose version changed
	 * are fetched.
	 */
	void due(String... prefs) {
		controller.getEditor().putLong("preferences_control_versiones_last_date", 0);
		for (String pref : prefs) controller.getEditor().putLong("preferences_control_versiones_time_to_update_" + pref, 0);
		controller.getEditor().commit();
	}

	/**
	 * Reads a feed file under FeedServer.ROOT as UTF-8, as the base text for an override.
	 */
	public static String feed(String name) throws Exception {
		return new String(Files.readAllBytes(new File(FeedServer.ROOT, name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Compared as sets, so order and repeats are ignored; with no arguments it asserts that
	 * nothing was fetched.
	 */
	void requested(String... paths) {
		assertEquals(new HashSet<String>(Arrays.asList(paths)), new HashSet<String>(FeedServer.REQUESTS));
	}

	/**
	 * Sizes in the order radars, cameras, incidents, works, restrictions.
	 */
	int[] counts() {
		return new int[] { controller.getRadaresList().size(), controller.getCamarasList().size(), controller.getIncidenciasList().size(),
				controller.getObrasList().size(), controller.getRestriccionesList().size() };
	}

	@Test
	public void checkDownloadsStoresReusesAndFallsBackToTheStoredCopy() throws Exception {
		// The radars entry is moved to a new path serving the same content, so the request list
		// shows the URL is taken from versiones.json.
		FeedServer.OVERRIDES.put("/versiones.json", feed("versiones.json").replace("/radares.json", "/nuevo/radares.json"));
		FeedServer.OVERRIDES.put("/nuevo/radares.json", feed("radares.json"));
		check(ALL);
		requested("/versiones.json", "/nuevo/radares.json", FEEDS[2], FEEDS[3], FEEDS[4], FEEDS[5]);
		int[] counts = counts();
		for (int n : counts) assertTrue(n > 0);

		// before the next check time, a restarted app reads everything from SQLite
		controller.resetData();
		check(ALL);
		requested();
		assertArrayEquals(counts, counts());

		// a new cameras date with the feed failing: the stored copy is used
		FeedServer.OVERRIDES.put("/versiones.json", feed("versiones.json").replace("\"2\",\n  \"date\": \"01", "\"2\",\n  \"date\": \"02"));
		FeedServer.FAILING.add("/camaras.json");
		due();
		// The camera feed fails, yet the success broadcast is awaited, not the _ERROR one.
		check("CAMARAS_DESCARGADAS");
		requested("/versiones.json", "/camaras.json");
		assertArrayEquals(counts, counts());
	}

	@Test
	public void anIncidentsCausesAndRoadStatesComeBackFromSQLiteAsDownloaded() throws Exception {
		// Gives S1 two road states and two causes, so reading back from storage must keep
		// multi-valued fields and their order.
		FeedServer.OVERRIDES.put("/resto_Acontecimiento.json", feed("resto_Acontecimiento.json").replaceFirst("\"CIR\"", "\"CIR\", \"CAD\"")
				.replace("\"Alcance entre dos turismos\"", "\"Alcance\", \"dos turismos\""));
		check(ALL);
		controller.resetData();
		check(ALL);
		Suceso s1 = null;
		for (Suceso suceso : controller.getIncidenciasList()) if (suceso.getIdSuceso().equals("S1")) s1 = suceso;
		assertArrayEquals(new String[] { "CIR", "CAD" }, s1.getVialidades());
		assertArrayEquals(new String[] { "Alcance", "dos turismos" }, s1.getCausas());
	}

	@Test
	public void radarsOnOneRoadWithoutAKilometrePointStillLoad() throws Exception {
		// Removes one kilometre point and renames every A-1 road to A-6; all 4 radars must still
		// load.
		FeedServer.OVERRIDES.put("/radares.json", feed("radares.json").replace("   \"pk\": \"21.3\",\n", "").replace("\"A-1\"", "\"A-6\""));
		check(ALL);
		assertEquals(4, controller.getRadaresList().size());
	}

	@Test
	public void failedVersionesDownloadsEveryFeedAndAFeedWithNoCopySendsItsError() throws Exception {
		// With versiones.json failing every feed is fetched; the cameras feed fails too and has
		// nothing stored, so it sends only its _ERROR broadcast and ALL_DESCARGADOS never comes.
		FeedServer.FAILING.addAll(Arrays.asList("/versiones.json", "/camaras.json"));
		check("RADARES_DESCARGADOS", "CAMARAS_DESCARGADAS_ERROR", "INCIDENCIAS_DESCARGADAS", "OBRAS_DESCARGADAS", "RESTRICCIONES_DESCARGADAS");
		requested(FEEDS);
		assertFalse(received.contains("CAMARAS_DESCARGADAS"));
		assertFalse(received.contains("ALL_DESCARGADOS"));
	}

	@Test
	public void flagsOneToFiveMarkStoredFeedsUntilTheirUpdateTime() throws Exception {
		check(ALL);
		// After a full check the preference keys "1" to "5" are all true.
		for (String key : new String[] { "1", "2", "3", "4", "5" }) assertTrue(key, controller.getSettings().getBoolean(key, false));
		// Only the incidents' update time is zeroed, so only that feed is fetched again.
		due("incidencias");
		check("INCIDENCIAS_DESCARGADAS");
		requested("/versiones.json", "/resto_Acontecimiento.json");
	}

	@Test
	public void checkTimeAndTtlAlarmsFollowTheVersions() throws Exception {
		long now = System.currentTimeMillis();
		check(ALL);
		List<String> actions = new ArrayList<String>();
		List<Long> minutes = new ArrayList<Long>();
		ScheduledAlarm ttlIncidencias = null;
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			String action = shadowOf(alarm.operation).getSavedIntent().getAction();
			actions.add(action);
			// Rounded minutes from the test's start, so a few seconds of run time do not change
			// the result.
			minutes.add(Math.round((alarm.triggerAtTime - now) / 60000.0));
			if (action.equals("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED")) ttlIncidencias = alarm;
		}
		// shortest time_to_update (incidencias 15) for the next check; ttl 60 and 240 for incidencias and obras
		assertEquals(minutes.get(actions.indexOf("es.welmelio.dgt.UPDATE_AUTOMATICALLY")), (Long) 15L);
		assertEquals(minutes.get(actions.indexOf("es.welmelio.dgt.INCIDENCIAS_TTL_REACHED")), (Long) 60L);
		assertEquals(minutes.get(actions.indexOf("es.welmelio.dgt.OBRAS_TTL_REACHED\t")), (Long) 240L);
		// The stored last_date holds the next check time, 15 minutes ahead, not the moment the
		// check ran.
		assertEquals(15L, Math.round((controller.getSettings().getLong("preferences_control_versiones_last_date", 0) - now) / 60000.0));

		// Firing the incidents TTL alarm by hand marks only incidents expired; works keep their
		// own alarm.
		ttlIncidencias.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.getIncidenciasExpired());
		assertFalse(controller.getObrasExpired());
	}
}
