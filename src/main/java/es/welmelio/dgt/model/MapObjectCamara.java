/*
 * Camera marker for the clustered map; it adds nothing to MapObject beyond constructors.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import java.util.List;

import welmelio.mapview.clustering.MapObject;

public class MapObjectCamara extends MapObject {

	public MapObjectCamara(GeoPoint geoPoint, String title, String snippet, List<Object> objects) {
		super(geoPoint, title, snippet, objects);
	}


	/**
	 * Builds a marker at a new point with a new object list, reusing another camera marker's title
	 * and snippet.
	 */
	public MapObjectCamara(GeoPoint geoPoint, MapObjectCamara mapView, List<Object> objects) {
		this(geoPoint, mapView.getTitle(), mapView.getSnippet(), objects);
	}
}
