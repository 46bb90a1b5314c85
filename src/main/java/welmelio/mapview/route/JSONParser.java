package welmelio.mapview.route;

/**
 * Gson reader of the directions answer: the library's JSONParser under this package's name.
 */
public class JSONParser<T> extends welmelio.proyect.zero.json.JSONParser<T> {
}
