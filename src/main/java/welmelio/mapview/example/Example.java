/*
 * Demo map screen with two marker overlays and a driving route, each toggled from the options
 * menu. At start it fills both marker overlays and requests a route between two fixed points.
 * RouteRequest reports to handleRoute, which passes the route to FilterRoutePoints; its
 * filterRoute callback draws the result through displayRoute as a PathOverlay. Long presses pick a
 * new route: the first stores routeInit, the second routeEnd, and each posts a message to
 * HandlerLongPressedDetected, which requests the route after the second. displayRoute then clears
 * both points, so the next long press starts a new pick.
 */
package welmelio.mapview.example;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.Projection;

import java.lang.ref.WeakReference;
import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.R;
import welmelio.mapview.clustering.MapObject;
import welmelio.mapview.overlay.PathOverlay;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.HandleRouteListener;
import welmelio.mapview.route.Route;
import welmelio.mapview.route.RouteRequest;
import welmelio.mapview.route.filter.FilterRouteListener;
import welmelio.mapview.route.filter.FilterRoutePoints;

public class Example extends MapActivity implements HandleRouteListener,
		FilterRouteListener {

	RadaresItemizedOverlay radaresItemizedOverlay;
	CamarasItemizedOverlay camarasItemizedOverlay;
	QMapView mapView;
	Route route;
	PathOverlay routeOverlay;

	/**
	 * Both null means no pick is under way; only routeInit set means the end point is awaited.
	 */
	GeoPoint routeInit = null;
	GeoPoint routeEnd = null;

	HandlerLongPressedDetected handlerLongPressedDetected;
	/**
	 * True while isLongPressDetected waits; the wait returns false early once this is cleared.
	 */
	private boolean isPotentialLongPress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_activity_main);

		handlerLongPressedDetected = new HandlerLongPressedDetected(this);

		mapView = (QMapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		createRadares();
		createCamaras();

		// Degrees go through geoToe6 because GeoPoint takes microdegrees.
		createRoute(new GeoPoint(geoToe6(40.433360), geoToe6(-3.705345)),
				new GeoPoint(geoToe6(41.398960), geoToe6(2.170383)));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mapview_menu_example, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();

		if (itemId == R.id.show_me) {
			mapView.enableMyLocation(true);
		} else if (itemId == R.id.hide_me) {
			mapView.disableMyLocation(true);
		} else if (itemId == R.id.show_radares) {
			// The isVisible checks keep an overlay from being added twice or removed when it is
			// absent.
			if (!radaresItemizedOverlay.isVisible()) {
				mapView.addQItemizedOverlay(radaresItemizedOverlay);
			}
		} else if (itemId == R.id.hide_radares) {
			if (radaresItemizedOverlay.isVisible()) {
				mapView.removeQItemizedOverlay(radaresItemizedOverlay);
			}
		} else if (itemId == R.id.show_camaras) {
			if (!camarasItemizedOverlay.isVisible()) {
				mapView.addQItemizedOverlay(camarasItemizedOverlay);
			}
		} else if (itemId == R.id.hide_camaras) {
			if (camarasItemizedOverlay.isVisible()) {
				mapView.removeQItemizedOverlay(camarasItemizedOverlay);
			}
		} else if (itemId == R.id.show_route) {
			// routeOverlay stays null until a first route is displayed, so these items do nothing
			// before then.
			if (routeOverlay != null)
				mapView.addOverlay(routeOverlay);
		} else if (itemId == R.id.hide_route) {
			if (routeOverlay != null)
				mapView.removeOverlay(routeOverlay);
		}
		
		// The superclass is called for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	public void createRadares() {
		Drawable marker = getResources().getDrawable(
				R.drawable.mapview_android_marker);
		radaresItemizedOverlay = new RadaresItemizedOverlay(marker);

		// These two points are given in microdegrees directly; the others go through geoToe6.
		GeoPoint point = new GeoPoint(19240000, -99120000);
		MapObject overlayitem = new MapObject(point, "Hola, Mundo!",
				"I'm in Mexico City!");

		GeoPoint point2 = new GeoPoint(35410000, 139460000);
		MapObject overlayitem2 = new MapObject(point2, "Sekai, konichiwa!",
				"I'm in Japan!");

		GeoPoint point3 = new GeoPoint(geoToe6(40.178873),
				geoToe6(-4.042969));
		MapObject overlayitem3 = new MapObject(point3, "Hola, Mundo!",
				"I'm in Spain City!");

		GeoPoint point4 = new GeoPoint(geoToe6(77.235074),
				geoToe6(-43.593750));
		MapObject overlayitem4 = new MapObject(point4, "Hola, Mundo!",
				"I'm in Groenlandia City!");

		GeoPoint point5 = new GeoPoint(geoToe6(-73.022592),
				geoToe6(62.226563));
		MapObject overlayitem5 = new MapObject(point5, "Hola, Mundo!",
				"I'm in Antartica City!");

		// The overlay is only filled here; it reaches the map when the show menu item adds it.
		radaresItemizedOverlay.addOverlay(overlayitem);
		radaresItemizedOverlay.addOverlay(overlayitem2);
		radaresItemizedOverlay.addOverlay(overlayitem3);
		radaresItemizedOverlay.addOverlay(overlayitem4);
		radaresItemizedOverlay.addOverlay(overlayitem5);
	}

	public void createCamaras() {
		Drawable marker = getResources().getDrawable(
				R.drawable.mapview_apple_marker);
		camarasItemizedOverlay = new CamarasItemizedOverlay(marker);

		GeoPoint point3 = new GeoPoint(geoToe6(40.446947),
				geoToe6(-100.546875));
		MapObject overlayitem3 = new MapObject(point3, "Hola, Mundo!",
				"I'm in Mexico America!");

		GeoPoint point4 = new GeoPoint(geoToe6(-28.921631),
				geoToe6(142.031250));
		MapObject overlayitem4 = new MapObject(point4, "Sekai, konichiwa!",
				"I'm in Australia!");

		GeoPoint point5 = new GeoPoint(geoToe6(55.776573),
				geoToe6(-3.164062));
		MapObject overlayitem5 = new MapObject(point5, "Hola, Mundo!",
				"I'm in Inglaterra!");

		camarasItemizedOverlay.addOverlay(overlayitem3);
		camarasItemizedOverlay.addOverlay(overlayitem4);
		camarasItemizedOverlay.addOverlay(overlayitem5);

	}

	public void createRoute(GeoPoint init, GeoPoint end) {
		// This activity is the listener, so the result comes back through handleRoute.
		RouteRequest routeRequest = new RouteRequest(this, init, end, false);
		routeRequest.requestRoute(null);
	}

	/**
	 * The cast truncates toward zero: 40.4333605 gives 40433360 and -3.7053459 gives -3705345,
	 * dropping any fraction of a microdegree.
	 */
	public int geoToe6(double coord) {
		return (int) (coord * 1E6);
	}

	/**
	 * Divides by 1E6, so 40433360 gives 40.43336 degrees.
	 */
	public double e6ToGeo(int coord) {
		return coord / 1E6;
	}

	public void displayRoute(Route route) {
		this.route = route;
		List<GeoPoint> points = route.getPoints();

		mapView.setZoom(route.getPoints());
		// The first and last route points become the path's ends; a route with no points throws
		// IndexOutOfBoundsException here.
		routeOverlay = new PathOverlay(mapView, points.get(0),
				points.get(points.size() - 1), points, Color.BLUE);

		if (routeOverlay != null) {
			mapView.addOverlay(routeOverlay);
		}

		// Clearing both endpoints lets the next long press begin a new pick.
		routeInit = null;
		routeEnd = null;
	}

	/**
	 * Waits up to 50 x 10 ms; returns true only if the potential long press
	 * was not cancelled meanwhile.
	 */
	public boolean isLongPressDetected() {
		// The calling thread is blocked for the whole wait; an interrupt counts as a cancelled
		// press and clears the flag.
		this.isPotentialLongPress = true;

		for (int i = 0; i < 50; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				this.isPotentialLongPress = false;
				return false;
			}
			if (!this.isPotentialLongPress) {
				return false;
			}
		}

		// Reset so that the next check starts from a cleared flag.
		this.isPotentialLongPress = false;
		return true;
	}

	public void longPressedDetected(MotionEvent e) {
		// The projection turns the touch's screen pixels into a GeoPoint for the current view.
		Projection p = mapView.getProjection();

		// Once both points are set, further long presses are ignored until displayRoute clears
		// them.
		if (routeInit == null) {
			routeInit = p.fromPixels((int) e.getX(), (int) e.getY());
			// UI work is posted to the handler, so the toast and overlay changes run on the main
			// thread, where onCreate created the handler.
			handlerLongPressedDetected.sendEmptyMessage(0);
		} else if (routeEnd == null) {
			routeEnd = p.fromPixels((int) e.getX(), (int) e.getY());
			handlerLongPressedDetected.sendEmptyMessage(1);
		}
	}

	@Override
	public void handleRoute(Route route) {
		// Raw routes are never drawn; only the filtered route that arrives in filterRoute is
		// displayed.
		FilterRoutePoints filterRoute = new FilterRoutePoints(this, route);
		filterRoute.filterPointByBearing();
	}

	@Override
	public void filterRoute(Route filteredRoute) {
		displayRoute(filteredRoute);

	}

	/**
	 * The error and raw response callbacks do nothing on this screen.
	 */
	@Override
	public void filterRouteError(Route throwable) {
	}

	@Override
	public void handleRouteError(Route throwable) {
	}

	@Override
	public void filterResponse(DirectionsResponse filteredResponse) {
	}

	@Override
	public void filterResponseError(DirectionsResponse throwable) {
	}

	@Override
	public void handleResponse(DirectionsResponse response) {
	}

	@Override
	public void handleResponseError(DirectionsResponse response) {
	}

	/**
	 * Being static and holding the activity weakly, it does not keep a finished activity alive;
	 * messages that arrive after the activity is collected are dropped.
	 */
	static class HandlerLongPressedDetected extends Handler {
		private final WeakReference<Example> mActivity;

		HandlerLongPressedDetected(Example mActivity) {
			this.mActivity = new WeakReference<Example>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			Example activity = mActivity.get();
			if (activity != null) {
				// what is 0 for the start point and 1 for the end point, as sent by
				// longPressedDetected.
				switch (msg.what) {
				case 0:
					Toast.makeText(activity, "Punto inicial de la ruta",
							Toast.LENGTH_SHORT).show();

					// The old route is removed as soon as a new pick begins; the new one is drawn
					// only after the end point is chosen.
					if (activity.routeOverlay != null)
						activity.mapView.removeOverlay(activity.routeOverlay);
					break;
				case 1:
					Toast.makeText(activity, "Punto final de la ruta",
							Toast.LENGTH_SHORT).show();
					// longPressedDetected sets routeEnd before it sends message 1.
					activity.createRoute(activity.routeInit, activity.routeEnd);
					break;
				}
			}
		}
	}
}
