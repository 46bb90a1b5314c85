package welmelio.proyect.zero.util;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.model.BackgroundResponse;

public class BackgroundInterfaces {

	/**
	 * Called on the UI thread when a method run in the background returns or throws.
	 */
	public interface BackgroundListener {
		public void onBackgroundComplete(BackgroundResponse response);

		public void onBackgroundError(BackgroundException exception);
	}
}
