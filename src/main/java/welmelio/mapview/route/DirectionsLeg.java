/*
 * Maps one leg of a Directions JSON route: its ordered steps, start and end points and addresses,
 * and totals for distance and duration. The start and end points arrive as DirectionsPoint values;
 * their GeoPoint forms are computed from those points on first request and cached, while setters
 * can replace either form independently.
 */
package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionsLeg {

	@SerializedName("steps")
	private List<DirectionsSteps> steps;

	@SerializedName("start_location")
	private DirectionsPoint start_location;

	/**
	 * Cache for getStart_locationGeo that is not kept in step with start_location, so replacing
	 * start_location after the first call leaves the old GeoPoint in place.
	 */
	private GeoPoint start_locationGeo;

	@SerializedName("end_location")
	private DirectionsPoint end_location;

	private GeoPoint end_locationGeo;

	@SerializedName("start_address")
	private String startAddress;

	@SerializedName("end_address")
	private String endAddress;

	@SerializedName("distance")
	private DirectionsDistance distance;

	@SerializedName("duration")
	private DirectionsDuration duration;


	public List<DirectionsSteps> getSteps() {
		return steps;
	}

	public void setSteps(List<DirectionsSteps> steps) {
		this.steps = steps;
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

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public DirectionsPoint getStart_location() {
		return start_location;
	}

	public void setStart_location(DirectionsPoint start_location) {
		this.start_location = start_location;
	}

	public GeoPoint getStart_locationGeo() {
		// Lazy conversion needs start_location to be non-null on the first call, or the
		// dereference throws NullPointerException; a GeoPoint assigned through the setter skips
		// this step.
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
		// Same lazy conversion and caching as the start point, applied to end_location.
		if (this.end_locationGeo == null) {
			this.end_locationGeo = this.end_location.getGeoPoint();
		}
		return end_locationGeo;
	}

	public void setEnd_locationGeo(GeoPoint end_locationGeo) {
		this.end_locationGeo = end_locationGeo;
	}

}
