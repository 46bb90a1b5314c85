package welmelio.proyect.zero.xml;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fills a tree from XML: keys maps a tag name to the name of the tree's String field that takes
 * the tag's text. Other tags are skipped; a repeated tag keeps the last text.
 */
public class Parser {

	private Map<String, String> keys;

	public Parser(Map<String, String> keys) {
		this.keys = keys;
	}

	public Object parseData(InputStream input, Object tree) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, null);
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (event == XmlPullParser.END_TAG) {
				tag = null;
			} else if (event == XmlPullParser.TEXT && tag != null && keys.containsKey(tag)) {
				Field field = tree.getClass().getDeclaredField(keys.get(tag));
				field.setAccessible(true);
				field.set(tree, parser.getText());
			}
		}
		return tree;
	}
}
