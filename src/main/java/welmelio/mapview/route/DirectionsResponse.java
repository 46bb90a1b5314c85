/*
 * Top-level Gson model of a Directions reply: the raw status string and the list of routes.
 */
package welmelio.mapview.route;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionsResponse {

	public enum STATUS_CODES {
		OK, NOT_FOUND, ZERO_RESULTS, MAX_WAYPOINTS_EXCEEDED, INVALID_REQUEST, OVER_QUERY_LIMIT, REQUEST_DENIED, UNKNOWN_ERROR;
	}

	@SerializedName("status")
	private String status;

	@SerializedName("routes")
	private List<DirectionsRoute> routes;

	public STATUS_CODES getStatus() {
		// valueOf is case-sensitive; it throws NullPointerException when status is null and
		// IllegalArgumentException for any text not named in STATUS_CODES.
		return STATUS_CODES.valueOf(this.status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<DirectionsRoute> getRoutes() {
		return routes;
	}

	public void setRoutes(List<DirectionsRoute> routes) {
		this.routes = routes;
	}

}
