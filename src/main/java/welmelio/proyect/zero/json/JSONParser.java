package welmelio.proyect.zero.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson reader. Malformed JSON is reported as an IOException, like a failed read.
 */
public class JSONParser<T> {

	private Gson gson = new Gson();

	/**
	 * Builds a new object of tree's class from the JSON.
	 */
	@SuppressWarnings("unchecked")
	public T parse(String json, T tree) throws IOException {
		return (T) parse(json, (Type) tree.getClass());
	}

	public List<T> parse(String json) throws IOException {
		return parse(json, new TypeToken<List<T>>() {}.getType());
	}

	public T parse(String json, Class<T> type) throws IOException {
		return parse(json, (Type) type);
	}

	private <R> R parse(String json, Type type) throws IOException {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
