/*
 * Builds a Google Directions JSON query and runs it on an AsyncTask. Constructors seed origin,
 * destination and sensor into an ordered list of Couples that is unique by key, and addParam adds
 * or replaces other entries before a request. requestRoute parses the reply into a Route, while
 * requestResponse parses it into a DirectionsResponse and signs the URL when a signature param
 * exists. With a FilterRouteListener the result goes to a filter object; with null it is posted to
 * a Handler that calls the constructor's HandleRouteListener.
 */
package welmelio.mapview.route;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.route.filter.FilterResponsePoints;
import welmelio.mapview.route.filter.FilterRouteListener;
import welmelio.mapview.route.filter.FilterRoutePoints;
import welmelio.mapview.route.parser.GoogleParser;
import welmelio.mapview.route.parser.Parser;
import welmelio.mapview.util.UrlSigner;

public class RouteRequest {

	public static final String UTF_8 = "UTF-8";

	public enum Avoid {
		tolls, highways;
	}

	public enum Params {
		origin, destination, mode, waypoints, alternatives, avoid, units, region, language, sensor, client, signature;
	}

	private StringBuilder sbRequest;

	/**
	 * Used only by requestResponse; requestRoute writes the same host and path literally, so
	 * changing these fields does not affect it.
	 */
	private String domain = "http://maps.google.com";
	private String path = "/maps/api/directions/json?";
	private Handler handler;

	/**
	 * Insertion-ordered, so the order here is the parameter order in the URL; addParam keeps at
	 * most one Couple per key.
	 */
	List<Couple> params;

	/**
	 * Origin and destination as WGS84 points.
	 */
	public RouteRequest(HandleRouteListener listener,
			GeoPoint origin, GeoPoint destination, boolean sensor) {
		this.handler = new HandlerRoute(listener);
		params = new ArrayList<Couple>();
		addParam(Params.origin, origin);
		addParam(Params.destination, destination);
		addParam(Params.sensor, sensor);
	}

	/**
	 * Origin as WGS84 point, destination as address.
	 */
	public RouteRequest(HandleRouteListener listener,
			GeoPoint origin, String destination, boolean sensor) {
		this.handler = new HandlerRoute(listener);
		params = new ArrayList<Couple>();
		addParam(Params.sensor, sensor);
		addParam(Params.origin, origin);
		try {
			addParam(Params.destination,
					URLEncoder.encode(destination, UTF_8));
		} catch (Exception e) {
			addParam(Params.destination, destination);
		}

	}

	/**
	 * Origin as address, destination as WGS84 point.
	 */
	public RouteRequest(HandleRouteListener listener,
			String origin, GeoPoint destination, boolean sensor) {
		this.handler = new HandlerRoute(listener);
		params = new ArrayList<Couple>();
		addParam(Params.destination, destination);
		addParam(Params.sensor, sensor);
		try {
			addParam(Params.origin, URLEncoder.encode(origin, UTF_8));
		} catch (Exception e) {
			addParam(Params.origin, origin);
		}
	}

	/**
	 * Origin and destination as alphanumeric addresses.
	 */
	public RouteRequest(HandleRouteListener listener,
			String origin, String destination, boolean sensor) {

		this.handler = new HandlerRoute(listener);
		params = new ArrayList<Couple>();
		addParam(Params.sensor, sensor);
		// If origin encodes but destination throws, the catch re-adds the raw origin, and addParam
		// replaces the encoded entry with it.
		try {
			addParam(Params.origin, URLEncoder.encode(origin, UTF_8));
			addParam(Params.destination,
					URLEncoder.encode(destination, UTF_8));
		} catch (Exception e) {
			addParam(Params.origin, origin);
			addParam(Params.destination, destination);
		}

	}

	/**
	 * Public entry for extra parameters that returns this for chaining; reusing a key replaces the
	 * earlier value and moves it to the end of the URL.
	 */
	public RouteRequest addParam(Params k, Object v) {
		addParam(new Couple(k, v));
		return this;
	}

	public void requestRoute(FilterRouteListener listener) {
		sbRequest = new StringBuilder("http://maps.google.com"
				+ "/maps/api/directions/json?");
		for (Couple c : params) {
			sbRequest.append(c.key).append("=").append(c.value)
					.append("&");
		}
		// Every constructor adds origin, destination and sensor, so the loop always leaves a
		// trailing '&' to cut.
		sbRequest.setLength(sbRequest.length() - 1);

		RouteTask abT = new RouteTask();
		abT.setListener(listener);
		abT.execute(sbRequest.toString());
	}

	public void requestResponse(FilterRouteListener listener) {
		sbRequest = new StringBuilder(domain);
		sbRequest.append(path);
		StringBuilder rawRequest = new StringBuilder(path);

		String signature = null;
		// The signature Couple is kept out of the query, and its value is used as the signing key
		// instead.
		for (Couple c : params) {
			if (c.key != Params.signature.toString()) {
				sbRequest.append(c.key).append("=")
						.append(c.value).append("&");
				rawRequest.append(c.key).append("=")
						.append(c.value).append("&");
			} else {
				signature = c.value;
			}
		}

		if (signature != null) {
			try {
				// Signing covers the path plus query without the trailing '&'; the signer's
				// returned string is then appended to the domain to form the full URL.
				rawRequest.setLength(rawRequest.length() - 1);
				UrlSigner signer = new UrlSigner(signature);
				String request = signer
						.signRequest(rawRequest.toString());

				sbRequest = new StringBuilder(domain);
				sbRequest.append(request);
			} catch (Exception e) {
			}
		}else{
			sbRequest.setLength(sbRequest.length() - 1);
		}
		ResponseTask rsT = new ResponseTask();
		rsT.setListener(listener);
		rsT.execute(sbRequest.toString());
	}


	/**
	 * Couple.equals compares keys only, so this removes the old entry for the same key before
	 * appending the new one.
	 */
	private void addParam(Couple c) {
		if (params.contains(c))
			params.remove(c);
		params.add(c);
	}

	/**
	 * Converts microdegrees to decimal "lat,lon"; for example 48856600 and 2352200 give
	 * "48.8566,2.3522", and null gives an empty string.
	 */
	private String geoToString(GeoPoint point) {
		if (point != null) {
			double latDouble = (double) point.getLatitudeE6() / 1E6;
			double lonDouble = (double) point.getLongitudeE6() / 1E6;

			return latDouble + "," + lonDouble;
		}
		return "";
	}

	private class Couple {
		String key;
		String value;

		@Override
		public boolean equals(Object o) {
			boolean rslt = false;
			if (o instanceof Couple) {
				rslt = ((Couple) o).key.equals(this.key);
			}
			return rslt;
		}

		/**
		 * Turns a typed value into its query text according to the key; the key text is the enum
		 * constant's name.
		 */
		Couple(Params k, Object v) {
			key = String.valueOf(k);
			switch (k) {
			case origin:
			case destination:
				if (v instanceof GeoPoint) {
					value = geoToString((GeoPoint) v);
				} else if (v instanceof String) {
					value = (String) v;
				}
				break;
			case waypoints:
				StringBuilder sBuilder = new StringBuilder();
				// Expects an ArrayList, skips entries that are not GeoPoints and joins the points
				// with '|'; for example two points give "1.5,2.5|3.0,4.0".
				List<?> waypoints = (ArrayList<?>) v;
				GeoPoint wPoint;
				for (Object point : waypoints) {
					if (point instanceof GeoPoint) {
						wPoint = (GeoPoint) point;
						if (wPoint != null) {
							sBuilder.append(geoToString(wPoint))
									.append("|");
						}
					}
				}
				// drop the trailing separator
				if (sBuilder.length() > 0) {
					sBuilder.setLength(sBuilder.length() - 1);
				}
				value = sBuilder.toString();
				break;
			case sensor:
				value = String.valueOf(v);
				break;
			default:
				value = v.toString();
				break;
			}
		}
	}

	/**
	 * Runs handleMessage on the Looper of the thread that created it and holds the listener
	 * weakly, so results are dropped once the listener has been collected.
	 */
	static class HandlerRoute extends Handler {
		private final WeakReference<HandleRouteListener> mListener;

		HandlerRoute(HandleRouteListener listener) {
			mListener = new WeakReference<HandleRouteListener>(
					listener);
		}

		@Override
		public void handleMessage(Message message) {
			HandleRouteListener listener = mListener.get();

			// what 1 marks a DirectionsResponse from ResponseTask; any other value is treated as a
			// Route from RouteTask.
			if (listener != null && message.what == 1) {
				DirectionsResponse response = (DirectionsResponse) message.obj;
				if (response != null && response.getRoutes() != null
						&& response.getRoutes().size() > 0) {
					listener.handleResponse(response);
				} else {
					listener.handleResponseError(response);
				}
			} else if (listener != null) {
				Route result = (Route) message.obj;
				if (result != null && result.getPoints() != null) {
					listener.handleRoute(result);

				} else {
					listener.handleRouteError(result);
				}
			}
		}
	}

	/**
	 * Fetches and parses a DirectionsResponse on a worker thread, then dispatches it in
	 * onPostExecute on the main thread.
	 */
	private class ResponseTask extends
			AsyncTask<String, Void, DirectionsResponse> {

		FilterRouteListener listener = null;

		public void setListener(FilterRouteListener listener) {
			this.listener = listener;
		}

		@Override
		protected DirectionsResponse doInBackground(
				String... urls) {
			Parser parser = new GoogleParser(urls[0]);
			DirectionsResponse rsltResponse = parser.parseResponse();
			return rsltResponse;
		}

		@Override
		protected void onPostExecute(DirectionsResponse result) {
			// With a filter listener, non-empty results go to FilterResponsePoints and empty ones
			// to filterResponseError; without one, the result is posted to the handler as message
			// 1.
			if (listener != null) {
				if (result != null && result.getRoutes() != null
						&& result.getRoutes().size() > 0) {

					FilterResponsePoints filter = new FilterResponsePoints(
							listener, result);
					filter.filterPointByBearing();

				} else {
					listener.filterResponseError(result);
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1,
						result));
			}
		}
	}

	private class RouteTask extends AsyncTask<String, Void, Route> {

		FilterRouteListener listener = null;

		public void setListener(FilterRouteListener listener) {
			this.listener = listener;
		}

		@Override
		protected Route doInBackground(String... urls) {
			Parser parser = new GoogleParser(urls[0]);
			Route rsltRoute = parser.parseRoute();
			return rsltRoute;
		}

		@Override
		protected void onPostExecute(Route result) {
			// Same dispatch as ResponseTask, except that a Route counts as usable when its point
			// list is non-null, and the handler message is 0.
			if (listener != null) {
				if (result != null && result.getPoints() != null) {

					FilterRoutePoints filterRoutePoints = new FilterRoutePoints(
							listener, result);
					filterRoutePoints.filterPointByBearing();

				} else {
					listener.filterRouteError(result);
				}
			} else {
				handler.sendMessage(handler.obtainMessage(0,
						result));
			}

		}
	}

}
