/*
 * Builds a URL from a string and opens an input stream on it, so that subclasses such as
 * GoogleParser can read and parse the JSON it returns.
 */
package welmelio.mapview.route.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

//Base class for JSON parsing.
public class JSONParser {
	
	protected URL	feedUrl;
	protected static final String MARKERS = "markers";
	protected static final String MARKER = "marker";
	
	protected JSONParser(final String feedUrl) {
		try {
			// A malformed URL is ignored here and feedUrl stays null.
			this.feedUrl = new URL(feedUrl);
		}
		catch (MalformedURLException e) { }
	}

	/**
	 * Returns null if opening fails; a null feedUrl throws NullPointerException instead.
	 */
	protected InputStream getInputStream() {
		InputStream in = null;
		try {
			in = feedUrl.openConnection().getInputStream();
		}
		catch (IOException e) { 
		}
		return in;
	}
}
