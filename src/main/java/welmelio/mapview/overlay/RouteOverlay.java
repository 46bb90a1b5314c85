package welmelio.mapview.overlay;

import com.google.android.maps.Overlay;

/**
 * An overlay drawing a route, added and removed through QMapView.addRouteOverlay/removeRouteOverlay.
 * PathOverlay is the one that draws it.
 */
public abstract class RouteOverlay extends Overlay {

	private boolean visible = false;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
