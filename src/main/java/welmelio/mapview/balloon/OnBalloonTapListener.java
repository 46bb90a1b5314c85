/*
 * Callback for a tap on an item's balloon, given its index and item.
 */
package welmelio.mapview.balloon;

import com.google.android.maps.OverlayItem;

public interface OnBalloonTapListener {

	public boolean onBalloonTap(int i, OverlayItem item);
	
}
