/*
 * Maps one step inside a leg: travel mode, HTML instruction text, start and end points, distance,
 * duration and a polyline object. As in DirectionsLeg, the start and end GeoPoints are converted
 * from the DirectionsPoint fields on first access and then cached.
 */
package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

public class DirectionsSteps {

	@SerializedName("travel_mode")
	private String travel_mode;

	@SerializedName("start_location")
	private DirectionsPoint start_location;

	private GeoPoint start_locationGeo;

	@SerializedName("end_location")
	private DirectionsPoint end_location;

	private GeoPoint end_locationGeo;

	/**
	 * Instruction text kept with its HTML markup; nothing in this class strips or converts it.
	 */
	@SerializedName("html_instructions")
	private String html_instructions;

	@SerializedName("distance")
	private DirectionsDistance distance;

	@SerializedName("duration")
	private DirectionsDuration duration;

	/**
	 * Stored as parsed; this class reads nothing from it.
	 */
	@SerializedName("polyline")
	private DirectionsPolyline polyline;

	public String getTravel_mode() {
		return travel_mode;
	}

	public void setTravel_mode(String travel_mode) {
		this.travel_mode = travel_mode;
	}

	public DirectionsPoint getStart_location() {
		return start_location;
	}

	public void setStart_location(DirectionsPoint start_location) {
		this.start_location = start_location;
	}

	public GeoPoint getStart_locationGeo() {
		// The first call requires start_location to be non-null; the result is then cached, so
		// later changes to start_location are not reflected unless setStart_locationGeo replaces
		// it.
		if (this.start_locationGeo == null) {
			this.start_locationGeo = this.start_location
					.getGeoPoint();
		}
		return start_locationGeo;
	}

	public void setStart_locationGeo(GeoPoint start_locationGeo) {
		this.start_locationGeo = start_locationGeo;
	}

	public DirectionsPoint getEnd_location() {
		return end_location;
	}

	public void setEnd_location(DirectionsPoint end_location) {
		this.end_location = end_location;
	}

	public GeoPoint getEnd_locationGeo() {
		// Same lazy conversion and caching as the start point; the first call requires
		// end_location to be non-null.
		if (this.end_locationGeo == null) {
			this.end_locationGeo = this.end_location.getGeoPoint();
		}
		return end_locationGeo;
	}

	public void setEnd_locationGeo(GeoPoint end_locationGeo) {
		this.end_locationGeo = end_locationGeo;
	}

	public DirectionsPolyline getPolyline() {
		return polyline;
	}

	public void setPolyline(DirectionsPolyline polyline) {
		this.polyline = polyline;
	}

	public String getHtml_instructions() {
		return html_instructions;
	}

	public void setHtml_instructions(String html_instructions) {
		this.html_instructions = html_instructions;
	}

	public DirectionsDuration getDuration() {
		return duration;
	}

	public void setDuration(DirectionsDuration duration) {
		this.duration = duration;
	}

	public DirectionsDistance getDistance() {
		return distance;
	}

	public void setDistance(DirectionsDistance distance) {
		this.distance = distance;
	}
}
