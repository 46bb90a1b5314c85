package welmelio.proyect.zero;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base FragmentActivity (support-v4) with the members of AbstractActivity, plus the back button.
 */
public class AbstractFragmentActivity extends FragmentActivity {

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

	/**
	 * onClick of the layouts' back button.
	 */
	public void buttonBack(View view) {
		finish();
	}
}
