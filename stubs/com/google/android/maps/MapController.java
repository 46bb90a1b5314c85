// Stand-in for com.google.android.maps.MapController (Google Maps v1 add-on): moves and zooms its
// MapView at once (no animation).
package com.google.android.maps;

import android.graphics.Point;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public int setZoom(int zoomLevel) {
		mapView.moveTo(null, zoomLevel);
		return mapView.getZoomLevel();
	}

	/** Takes the closest zoom level at which the span fits in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double lat = mapView.getMapCenter().getLatitudeE6() / 1E6;
		double lon = mapView.getMapCenter().getLongitudeE6() / 1E6;
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (MapView.worldX(lon + lonSpanE6 / 2E6, zoom) - MapView.worldX(lon - lonSpanE6 / 2E6, zoom) > mapView.getWidth()
				|| MapView.worldY(lat - latSpanE6 / 2E6, zoom) - MapView.worldY(lat + latSpanE6 / 2E6, zoom) > mapView.getHeight())) {
			zoom--;
		}
		setZoom(zoom);
	}

	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return setZoom(before - 1) != before;
	}

	/** Zooms in keeping the point under pixel (x, y) where it is. */
	public boolean zoomInFixing(int x, int y) {
		GeoPoint fixed = mapView.getProjection().fromPixels(x, y);
		boolean zoomed = zoomIn();
		Point now = mapView.getProjection().toPixels(fixed, null);
		mapView.moveBy(now.x - x, now.y - y);
		return zoomed;
	}
}
