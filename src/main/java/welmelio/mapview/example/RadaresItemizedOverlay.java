/*
 * Itemized overlay of MapObject markers with the default setup: no map view yet, and popups on.
 */
package welmelio.mapview.example;

import android.graphics.drawable.Drawable;

import welmelio.mapview.clustering.MapObject;
import welmelio.mapview.overlay.QItemizedOverlay;

public class RadaresItemizedOverlay extends QItemizedOverlay<MapObject> {

	public RadaresItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}
}
