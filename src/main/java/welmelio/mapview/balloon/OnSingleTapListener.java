/*
 * Callback for a single tap, receiving the raw motion event.
 */
package welmelio.mapview.balloon;

import android.view.MotionEvent;

public interface OnSingleTapListener {

	public boolean onSingleTap(MotionEvent e);

}
