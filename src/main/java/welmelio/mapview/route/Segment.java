package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;

/**
 * One step of a Route: where it starts, its length in metres, the running distance in whole
 * kilometres and its instruction.
 */
public class Segment {

	private GeoPoint point;
	private int length;
	private int distance;
	private String instruction;

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public Segment copy() {
		Segment copy = new Segment();
		copy.point = point;
		copy.length = length;
		copy.distance = distance;
		copy.instruction = instruction;
		return copy;
	}
}
