package welmelio.mapview.route;

import com.google.gson.annotations.SerializedName;

/**
 * A step's line in Google's encoded polyline format.
 */
public class DirectionsPolyline {

	@SerializedName("points")
	private String points;

	public String getPoints() {
		return points;
	}
}
