/*
 * Base receiver that keeps the Context of the last broadcast and lazily creates the "settings"
 * shared preferences and a single editor, both reused by subclasses.
 */
package welmelio.proyect.zero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class AbstractBroadcastReceiver extends BroadcastReceiver {
	protected Context context;
	protected Toast toast;
	protected SharedPreferences settings;
	protected SharedPreferences.Editor editor;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive must run before getSettings or getEditor, since both read context.
		this.context = context;
	}
	
	protected SharedPreferences getSettings(){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		return settings;
	}
	
	/**
	 * Mode 0 is private; the editor is built once and then reused.
	 */
	public SharedPreferences.Editor getEditor() {
		if (editor == null) {
			if (settings == null) {
				settings = context.getSharedPreferences("settings", 0);
			}
			editor = settings.edit();
		}
		return editor;
	}
}
