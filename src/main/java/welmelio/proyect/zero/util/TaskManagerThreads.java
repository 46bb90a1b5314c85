/*
 * Runs pushed Thread objects at most MAX_CONNECTIONS at a time. Threads wait in queue, startNext
 * moves the head of the queue into active and starts it, and a didComplete variant frees the slot
 * so the next thread starts. Unless one is called when a task ends, no later queued thread ever
 * starts.
 */
package welmelio.proyect.zero.util;

import java.util.ArrayList;

public class TaskManagerThreads {

	public static final int MAX_CONNECTIONS = 1;

	private static TaskManagerThreads instance;
	private ArrayList<Thread> active;
	private ArrayList<Thread> queue;

	public static TaskManagerThreads getInstance() {
		if (instance == null) {
			instance = new TaskManagerThreads();
		}
		return instance;
	}

	/**
	 * Añade el hilo al final de la lista de espera
	 * 
	 * @param Thread
	 *            thread
	 */

	public void push(Thread thread) {
		queue.add(thread);
		if (active.size() < MAX_CONNECTIONS) {
			startNext();
		}
	}

	/**
	 * Añade el hilo especificando la prioridad en la lista de espera
	 * 
	 * @param Thread
	 *            thread
	 * @param int pos
	 *            0 es la primera posición
	 */

	public void push(Thread thread, int pos) {
		// With pos 0, the thread goes ahead of all waiting threads. A pos above the queue size
		// makes ArrayList throw IndexOutOfBoundsException.
		queue.add(pos, thread);
		if (active.size() < MAX_CONNECTIONS) {
			startNext();
		}
	}

	/**
	 * Starts active index 0, which is the thread just moved because MAX_CONNECTIONS is 1. A Thread
	 * object can be started only once.
	 */
	private void startNext() {
		if (!queue.isEmpty()) {
			active.add(queue.get(0));
			queue.remove(0);
			active.get(0).start();
		}

	}

	/**
	 * Drops the oldest active entry without interrupting it.
	 */
	public void didComplete() {
		if (active.size() > 0) {
			active.set(0, null);
			active.remove(0);
		}
		startNext();
	}

	public void didComplete(Thread thread) {
		boolean flag = false;
		if (active.size() > 0) {
			for (int i = 0; i < active.size(); i++) {
				Thread current = active.get(i);
				if (current.equals(thread)) {
					if (active.get(i).isAlive()) {
						active.get(i).interrupt();
					}
					active.set(i, null);
					active.remove(i);
					flag = true;
					break;
				}
			}
		}
		if (flag) {
			startNext();
		} else {
			// A thread that was only waiting is removed without starting another one.
			queue.remove(thread);
		}
	}

	/**
	 * Matches thread names ignoring case and affects only the first match, checking active before
	 * queue.
	 */
	public void didComplete(String name) {
		boolean flag = false;
		if (active.size() > 0) {
			for (int i = 0; i < active.size(); i++) {
				Thread current = active.get(i);
				if (current.getName().equalsIgnoreCase(name)) {
					if (active.get(i).isAlive()) {
						active.get(i).interrupt();
					}
					active.set(i, null);
					active.remove(i);
					flag = true;
					break;
				}
			}
		}
		if (!flag) {
			for (int i = 0; i < queue.size(); i++) {
				Thread current = queue.get(i);
				if (current.getName().equalsIgnoreCase(name)) {
					if (queue.get(i).isAlive()) {
						queue.get(i).interrupt();
					}
					queue.set(i, null);
					queue.remove(i);
					break;
				}
			}
		} else {
			startNext();
		}
	}

	public TaskManagerThreads() {
		active = new ArrayList<Thread>();
		queue = new ArrayList<Thread>();
	}

}
