/*
 * Lends out items from fixed slots guarded by a fair semaphore. getItem takes a permit and then
 * claims the first unused slot; putItem frees the slot. items and used must each hold
 * MAX_AVAILABLE matching entries before use.
 */
package welmelio.proyect.zero.util;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

class Pool {

	// Pool keeps track of how many items are checked-out

	private static final int MAX_AVAILABLE = 1;

	private final Semaphore available = new Semaphore(MAX_AVAILABLE, true);

	protected ArrayList<Runnable> items;
	protected ArrayList<Boolean> used;

	public Pool() {
		this.items = new ArrayList<Runnable>();
		this.used = new ArrayList<Boolean>(MAX_AVAILABLE);
	}

	public Object getItem() throws InterruptedException {
		available.acquire();
		return getNextAvailableItem();
	}

	public void putItem(Object x) {
		if (markAsUnused(x))
			available.release();
	}

	protected synchronized Object getNextAvailableItem() {
		for (int i = 0; i < MAX_AVAILABLE; ++i) {
			if (!used.get(i)) {
				used.set(i, true);
				return items.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches by reference. Returning an item that is already free gives false, so putItem does
	 * not release an extra permit.
	 */
	protected synchronized boolean markAsUnused(Object item) {
		for (int i = 0; i < MAX_AVAILABLE; ++i) {
			if (item == items.get(i)) {
				if (used.get(i)) {
					used.set(i, false);
					return true;
				} else
					return false;
			}
		}
		return false;
	}

}
