package welmelio.mapview.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * The library's Functions (checkInternetConnection...) plus what the map needs.
 */
public class Functions extends welmelio.proyect.zero.util.Functions {

	public static float dipToPixels(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
