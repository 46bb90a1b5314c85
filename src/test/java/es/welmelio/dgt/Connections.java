package es.welmelio.dgt;

import java.lang.reflect.Field;

import welmelio.proyect.zero.connection.ConnectionManager;

/**
 * The connection queue is process-wide and runs one request at a time; a request that an earlier
 * test left queued dies with that test's looper and would hold the queue. Each test starts a new one.
 */
public class Connections {

	public static void newQueue() throws Exception {
		Field instance = ConnectionManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
