/*
 * An itemized overlay of MapObject markers that shows the tapped item's title and snippet in a
 * short toast, keeping one toast for all taps.
 */
package welmelio.mapview.example;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.OverlayItem;

import welmelio.mapview.clustering.MapObject;
import welmelio.mapview.overlay.QItemizedOverlay;

public class CamarasItemizedOverlay extends QItemizedOverlay<MapObject> {

	Toast toast;

	public CamarasItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getOverlays().get(index);
		String text = item.getTitle() + " : " + item.getSnippet();
		// An earlier toast is cancelled and reused, so quick taps replace the message rather than
		// queue new toasts.
		if (toast != null) {
			toast.cancel();
			toast.setText(text);
			toast.show();
		} else {
			toast = Toast.makeText(getMapView().getContext(), text,
					Toast.LENGTH_SHORT);
			toast.show();
		}
		// Returning true marks the tap as handled.
		return true;
	}
}
