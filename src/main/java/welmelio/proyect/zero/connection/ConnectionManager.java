package welmelio.proyect.zero.connection;

import java.util.HashMap;
import java.util.Map;

import welmelio.proyect.zero.util.TaskManagerThreads;

/**
 * TaskManagerThreads for Runnables: each pushed connection runs on its own thread, at most
 * MAX_CONNECTIONS at a time, and the next one starts when a running one calls didComplete.
 * Synchronized, because didComplete comes from the worker threads.
 */
public class ConnectionManager extends TaskManagerThreads {

	private static ConnectionManager instance;

	private Map<Runnable, Thread> threads = new HashMap<Runnable, Thread>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		Thread thread = new Thread(runnable);
		threads.put(runnable, thread);
		push(thread);
	}

	public synchronized void didComplete(Runnable runnable) {
		Thread thread = threads.remove(runnable);
		if (thread != null) {
			didComplete(thread);
		}
	}
}
