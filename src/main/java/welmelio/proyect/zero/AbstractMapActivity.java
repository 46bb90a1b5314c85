package welmelio.proyect.zero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.MapActivity;

/**
 * Base map activity, the MapActivity counterpart of AbstractActivity: activity and context point
 * at this screen from onCreate on; getSettings and getEditor work on the "settings" preferences.
 */
public class AbstractMapActivity extends MapActivity {

	protected Activity activity;
	protected Context context;
	protected Toast toast;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		context = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * No route by default; route screens override it.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public SharedPreferences getSettings() {
		if (settings == null) {
			settings = getSharedPreferences("settings", 0);
		}
		return settings;
	}

	/**
	 * One editor is created and reused; callers commit.
	 */
	public SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getSettings().edit();
		}
		return editor;
	}
}
