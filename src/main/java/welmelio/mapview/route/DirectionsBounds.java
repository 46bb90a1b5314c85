/*
 * Gson model of a route's bounding box, holding the southwest and northeast corners as parsed
 * DirectionsPoint values alongside separate GeoPoint fields.
 */
package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

public class DirectionsBounds {
	
	@SerializedName("southwest")
	private DirectionsPoint southwest;

	@SerializedName("northeast")
	private DirectionsPoint northeast;

	/**
	 * Nothing here derives the GeoPoint fields from the corner points; they hold only what is
	 * assigned to them and are null until then.
	 */
	private GeoPoint southwestGeo;

	private GeoPoint northeastGeo;

	public DirectionsPoint getSouthwest() {
		return southwest;
	}

	public void setSouthwest(DirectionsPoint southwest) {
		this.southwest = southwest;
	}

	public DirectionsPoint getNortheast() {
		return northeast;
	}

	public void setNortheast(DirectionsPoint northeast) {
		this.northeast = northeast;
	}

	public GeoPoint getSouthwestGeo() {
		return southwestGeo;
	}

	public void setSouthwestGeo(GeoPoint southwestGeo) {
		this.southwestGeo = southwestGeo;
	}

	public GeoPoint getNortheastGeo() {
		return northeastGeo;
	}

	public void setNortheastGeo(GeoPoint northeastGeo) {
		this.northeastGeo = northeastGeo;
	}

}
