package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

/**
 * A location of the directions answer, in degrees.
 */
public class DirectionsPoint {

	@SerializedName("lat")
	private double lat;

	@SerializedName("lng")
	private double lng;

	/**
	 * In microdegrees, e.g. 40.416775 becomes 40416775.
	 */
	public GeoPoint getGeoPoint() {
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
}
