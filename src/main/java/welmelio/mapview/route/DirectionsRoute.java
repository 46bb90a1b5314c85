package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of the directions answer, read by Gson from its legs. GoogleParser fills the rest:
 * the addresses of its first and last legs, the summed distance and duration, the points of all
 * its steps and one indication per step.
 */
public class DirectionsRoute {

	@SerializedName("legs")
	private List<DirectionsLeg> legs;

	private List<DirectionsIndication> directions = new ArrayList<DirectionsIndication>();

	private String startAddress;

	private String endAddress;

	private DirectionsDuration duration;

	private DirectionsDistance distance;

	private List<GeoPoint> points;

	public List<DirectionsLeg> getLegs() {
		return legs;
	}

	public void addDirection(DirectionsIndication direction) {
		directions.add(direction);
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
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

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}
}
