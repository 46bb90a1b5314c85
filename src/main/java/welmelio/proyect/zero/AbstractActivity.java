package welmelio.proyect.zero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base activity: activity and context point at this screen from onCreate on; getSettings and
 * getEditor work on the "settings" preferences.
 */
public class AbstractActivity extends Activity {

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
