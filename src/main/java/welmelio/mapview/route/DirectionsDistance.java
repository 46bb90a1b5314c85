/*
 * Distance in meters with optional display text; getText returns the text when it is non-empty,
 * else formats the meters as kilometers.
 */
package welmelio.mapview.route;

public class DirectionsDistance {

	public static final String DEFAULT_TEXT = "%1$.2f km";

	private long value;
	private String text;

	public DirectionsDistance() {
	}

	public DirectionsDistance(long _value) {
		this.value = _value;
	}

	public long getValue() {
		return this.value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public String getText() {
		String rsltText = "";
		if (this.text != null && !this.text.equals("")) {
			rsltText = this.text;
		} else {
			// distance is in meters
			double kmDistnace = (double) this.value / (double) 1000;
			// Example: value 1500 gives 1.5, formatted as "1.50 km" in the default locale.
			rsltText += String.format(DEFAULT_TEXT, kmDistnace);
		}
		return rsltText;
	}

	public void setText(String text) {
		this.text = text;
	}
}
