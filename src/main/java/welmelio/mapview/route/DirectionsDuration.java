/*
 * Duration in seconds with optional display text; getText returns the text when it is non-empty,
 * else builds an hours-and-minutes string.
 */
package welmelio.mapview.route;

public class DirectionsDuration {
	
	public static final String DEFAULT_TEXT = "%1$d h %2$d mins";
	
	private long value;
	private String text;
	
	public DirectionsDuration() {}

	public DirectionsDuration(long _value) {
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
		if(this.text != null && !this.text.equals("")){
			rsltText = this.text;
		}else{
			//duration is in seconds
			long hours = this.value / 60 / 60;
			// Example: 3725 s gives 1 hour and 62 % 60 = 2 minutes, so "1 h 2 mins"; leftover
			// seconds are dropped.
			long min = (this.value / 60) % 60;
			rsltText += String.format(DEFAULT_TEXT, hours,min);
		}
		return rsltText;
	}
	
	public void setText(String text) {
		this.text = text;
	}

}
