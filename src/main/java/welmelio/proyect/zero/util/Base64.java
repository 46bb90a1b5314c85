package welmelio.proyect.zero.util;

/**
 * The library's name for android.util.Base64; flags are the same (2 = NO_WRAP).
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
