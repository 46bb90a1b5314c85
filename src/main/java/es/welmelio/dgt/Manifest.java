/*
 * Constants holding this package's custom permission names, grouped in a nested permission class.
 */
package es.welmelio.dgt;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "es.welmelio.dgt.permission.C2D_MESSAGE";
		public static final String DATA_RECEIVER_NOTIFICATION = "es.welmelio.dgt.permission.DATA_RECEIVER_NOTIFICATION";
	}
}
