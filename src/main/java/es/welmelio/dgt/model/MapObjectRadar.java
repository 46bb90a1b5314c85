/*
 * Radar marker for the clustered map; it adds only constructors to MapObject.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import java.util.List;

import welmelio.mapview.clustering.MapObject;

public class MapObjectRadar extends MapObject {

    public MapObjectRadar(GeoPoint geoPoint, String title, String snippet, List<Object> objects) {
        super(geoPoint, title, snippet, objects);
    }

    /**
     * Places a marker at a new point with a new object list, keeping the given radar marker's
     * title and snippet.
     */
    public MapObjectRadar(GeoPoint geoPoint, MapObjectRadar object, List<Object> objects) {
        this(geoPoint, object.getTitle(), object.getSnippet(), objects);
    }
}
