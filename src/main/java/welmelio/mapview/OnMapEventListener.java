/*
 * Callbacks the map view uses to report zoom level changes and finished pans.
 */
package welmelio.mapview;

import com.google.android.maps.MapView;

public interface OnMapEventListener {
	
	public void onZoomLevelChanged(int zoomLevel);
	public void onMapStoppedMoving(MapView view);

}
