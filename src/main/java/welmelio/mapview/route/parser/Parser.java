/*
 * Produces a parsed result, either as a DirectionsResponse or as a Route.
 */
package welmelio.mapview.route.parser;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.Route;

public interface Parser {

	public DirectionsResponse parseResponse();

	public Route parseRoute();
}
