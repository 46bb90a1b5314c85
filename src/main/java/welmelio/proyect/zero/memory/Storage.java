package welmelio.proyect.zero.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide, in-memory map that hands objects between screens and controllers. Nothing is
 * written to disk.
 */
public class Storage {

	private static Storage instance;

	private Map<String, Object> objects = new HashMap<String, Object>();

	public static synchronized Storage getInstance() {
		if (instance == null) {
			instance = new Storage();
		}
		return instance;
	}

	/**
	 * A null value removes the key.
	 */
	public synchronized void setObject(String key, Object value) {
		if (value == null) {
			objects.remove(key);
		} else {
			objects.put(key, value);
		}
	}

	public synchronized Object getObject(String key) {
		return objects.get(key);
	}
}
