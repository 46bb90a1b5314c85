package welmelio.mapview.route;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route read by GoogleParser.parseRoute: its name, copyright, warning, length in metres, the
 * points of its line and one segment per step.
 */
public class Route {

	private String name;
	private String copyright;
	private String warning;
	private int length;
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	private List<Segment> segments = new ArrayList<Segment>();

	public void setName(String name) {
		this.name = name;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void addPoints(List<GeoPoint> points) {
		this.points.addAll(points);
	}

	public void addSegment(Segment segment) {
		segments.add(segment);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}
}
