/*
 * Robolectric tests of the analytics events path. Events logged through Analytics or
 * RalvirexController are saved in a local table through DaoManager and sent as one JSON packet to
 * EventsServer, which records packets and can be made unreachable. The tests cover sending when
 * the app leaves the foreground, retrying after a failed send, sending a full block while visible,
 * and the DAO's handling of rows read for a send. setUp resets the static server state before each
 * test, and waitFor drives the main looper while background work finishes.
 */
package com.ralvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvirex.controller.RalvirexController;
import com.ralvirex.db.DaoManager;
import com.ralvirex.model.Event;

import es.welmelio.dgt.InfoActivity;
import es.welmelio.dgt.util.Analytics;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.EventsServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class RalvirexTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Servers.start();
		// Starts a fresh connection queue, so requests from an earlier test cannot reach this one.
		es.welmelio.dgt.Connections.newQueue();
		EventsServer.packets.clear();
		// The flag is static, so a test that set it false would otherwise leave the server down.
		EventsServer.reachable = true;
		app = RuntimeEnvironment.getApplication();
		// Fixes ANDROID_ID so the packet's deviceId can be checked as "a1b2c3".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		count(); // creates the events table, which a test's polls would otherwise race the first save to create
	}

	/** The app leaves the foreground, as after the last screen's onStop. */
	private void toBackground() {
		// Matches on both pid and package name, the two checks in
		// ActivityController.isApplicationVisibleOrBackground. IMPORTANCE_CACHED is not
		// foreground, so that method returns false.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	private Event stored(long id) {
		// A new DaoManager for each read, closed in finally, so polling does not keep the database
		// open between checks.
		DaoManager dao = new DaoManager(app);
		try {
			return dao.getEvent(id);
		} finally {
			dao.close();
		}
	}

	private long count() {
		DaoManager dao = new DaoManager(app);
		try {
			return dao.countEvent();
		} finally {
			dao.close();
		}
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 seconds, longer than a send over the local server should take.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs posted main-looper work, such as the BackgroundListener callbacks that
			// ActivityController posts there, which the test thread would otherwise never see.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void aScreensSessionAndEventsGoToTheServerAsOnePacketWhenTheAppLeaves() throws Exception {
		Ralvirex ralvirex = Ralvirex.getInstance();
		// a singleton for the process: drop the controller an earlier test built on its own app
		for (String name : new String[] {"controller", "handlerRalvirex"}) {
			Field field = Ralvirex.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(ralvirex, null);
		}
		// setup takes the screen through create, start and resume.
		ActivityController<InfoActivity> screen = Robolectric.buildActivity(InfoActivity.class).setup();
		Analytics.getInstance().onEvent("EVENTO_AVISAR_LLEGADO", "3");
		// Set before stop, so the process already reads as not in the foreground when the screen
		// stops.
		toBackground();
		screen.pause().stop();
		// Both must hold: one packet arrived, and the local rows were deleted after the send
		// succeeded.
		waitFor(() -> EventsServer.packets.size() == 1 && count() == 0);

		JsonObject packet = EventsServer.packets.get(0);
		assertEquals(Analytics.RALVIREX_ID, packet.get("ralvirexId").getAsString());
		assertEquals("a1b2c3", packet.get("deviceId").getAsString());
		JsonArray events = packet.getAsJsonArray("events");
		// Two events: the one logged above, and second PANTALLA_INFO_POLITICAS, which comes from
		// showing InfoActivity.
		assertEquals(2, events.size());
		JsonObject event = events.get(0).getAsJsonObject();
		assertEquals("EVENTO_AVISAR_LLEGADO", event.get("name").getAsString());
		assertEquals("3", event.get("value").getAsString());
		assertEquals("1.0", event.get("appVersion").getAsString());
		// ISO-8601 UTC time with milliseconds, of the form yyyy-MM-ddTHH:mm:ss.SSSZ.
		assertTrue(event.get("time").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
		assertEquals("PANTALLA_INFO_POLITICAS", events.get(1).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void eventsStayPendingWhileTheServerIsUnreachableAndGoOnTheNextSend() throws Exception {
		// The first send fails, so the event must stay in the table.
		EventsServer.reachable = false;
		final RalvirexController controller = new RalvirexController(app);
		controller.onEvent("PANTALLA_AJUSTES");
		toBackground();
		controller.onEndSession(app);
		// read once for a send, then put back as pending when it failed
		waitFor(() -> stored(1) != null && stored(1).getSendingCount() == 1 && stored(1).getSending() == 0);

		EventsServer.reachable = true;
		// A retry on demand, with no new session end, picks up the pending row.
		controller.sendPendingEvents();
		waitFor(() -> EventsServer.packets.size() == 1 && count() == 0);
		assertEquals("PANTALLA_AJUSTES", EventsServer.packets.get(0).getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void aFullBlockIsSentWhileTheAppIsVisible() throws Exception {
		RalvirexController controller = new RalvirexController(app);
		// A block of 11 means the 11th onEvent alone triggers a send, with no end of session.
		controller.setEventsBlock(11);
		for (int i = 0; i < 11; i++) {
			controller.onEvent("EVENTO_" + i);
		}
		waitFor(() -> EventsServer.packets.size() == 1 && count() == 0);
		assertEquals(11, EventsServer.packets.get(0).getAsJsonArray("events").size());
	}

	@Test
	public void rowsReadForASendAreNotReadAgainAndRowsReadTooOftenAreDropped() {
		DaoManager dao = new DaoManager(app);
		// Rows are written through the DAO directly, so no controller sends them in the meantime.
		dao.addEvent(new Event("A", "", "1.0", "t"));
		dao.addEvent(new Event("B", "", "1.0", "t"));
		assertEquals(2, dao.getEvents().size());
		dao.addEvent(new Event("C", "", "1.0", "t"));
		List<Event> next = dao.getEvents();
		// A and B were marked by the first read, so a second read returns only the new row C.
		assertEquals(1, next.size());
		assertEquals("C", next.get(0).getName());

		// failed sends put the rows back each time, until a row was read more than 10 times
		for (int i = 0; i < 9; i++) {
			dao.updateSending(0);
			dao.getEvents();
		}
		dao.updateSending(0);
		// Two rows have now been read often enough to be dropped instead of kept for another try.
		assertEquals(2, dao.deleteEventSending());
		// The one remaining row is read and put back once more, after which it is dropped too and
		// the table is empty.
		dao.getEvents();
		dao.updateSending(0);
		assertEquals(1, dao.deleteEventSending());
		assertEquals(0, dao.countEvent());
		dao.close();
	}
}
