package welmelio.mapview.route.filter;

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.Route;

/**
 * Gets a route or directions answer once its points have been filtered, or the error.
 */
public interface FilterRouteListener {

	public void filterRoute(Route route);

	public void filterRouteError(Route route);

	public void filterResponse(DirectionsResponse response);

	public void filterResponseError(DirectionsResponse response);
}
