package welmelio.mapview.route;

/**
 * Gets the result of a RouteRequest made without a FilterRouteListener.
 */
public interface HandleRouteListener {

	public void handleRoute(Route route);

	public void handleRouteError(Route route);

	public void handleResponse(DirectionsResponse response);

	public void handleResponseError(DirectionsResponse response);
}
