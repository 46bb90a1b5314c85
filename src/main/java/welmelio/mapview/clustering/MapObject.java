package welmelio.mapview.clustering;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A map item holding the objects it stands for: one for a single marker, several for a cluster.
 */
public class MapObject extends OverlayItem {

	private List<Object> objects;

	public MapObject(GeoPoint geoPoint, String title, String snippet) {
		this(geoPoint, title, snippet, new ArrayList<Object>());
	}

	public MapObject(GeoPoint geoPoint, String title, String snippet, List<Object> objects) {
		super(geoPoint, title, snippet);
		this.objects = objects;
	}

	/**
	 * A copy of mapObject at a new point holding the given objects; AddOverlays builds its
	 * markers with it.
	 */
	public MapObject(GeoPoint geoPoint, MapObject mapObject, List<Object> objects) {
		this(geoPoint, mapObject.getTitle(), mapObject.getSnippet(), objects);
	}

	public GeoPoint getGeoPoint() {
		return getPoint();
	}

	public List<Object> getObjects() {
		return objects;
	}

	public int getSize() {
		return objects.size();
	}
}
