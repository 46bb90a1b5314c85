/*
 * Tests the map library: marker clustering, balloons opened by taps, parsing of a directions
 * answer into a route, and three example activities. Clustering and loading complete only after
 * real time passes, so helpers poll with real sleeps while idling the main looper until a
 * condition holds. Points are GeoPoint values in microdegrees. A plain Application is configured,
 * so the tests use only the library's own activities and resources.
 */
package welmelio.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import welmelio.mapview.balloon.example.ExampleActivity;
import welmelio.mapview.clustering.ClusteringMapOverlay;
import welmelio.mapview.clustering.MapObject;
import welmelio.mapview.clustering.example.ClusteringMapViewActivity;
import welmelio.mapview.example.CamarasItemizedOverlay;
import welmelio.mapview.example.Example;
import welmelio.mapview.example.RadaresItemizedOverlay;
import welmelio.mapview.overlay.PathOverlay;
import welmelio.mapview.overlay.UserLocationOverlay;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.parser.GoogleParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapLibraryTest {

	/**
	 * Set by clusterAtZoom10, so a test can use the view's projection and children afterwards.
	 */
	private QMapView map;
	/**
	 * About 0.18 degrees north of the others, roughly 20 km, so it stays a marker of its own.
	 */
	private MapObject far = new MapObject(new GeoPoint(40600000, -3700000), "Radar", "M-30 km 5");

	/** Three items within a few hundred metres and one 20 km away, clustered at zoom 10. */
	private ClusteringMapOverlay<MapObject> clusterAtZoom10() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		map = new QMapView(app, "key");
		// Measured and laid out at 480x800 by hand, since the view is in no window, so the
		// projection has a real viewport.
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
		map.animateToGeoPoint(new GeoPoint(40416775, -3703790), 10);
		Drawable marker = app.getResources().getDrawable(R.drawable.mapview_android_marker);
		Drawable cluster = app.getResources().getDrawable(R.drawable.mapview_apple_marker);
		ClusteringMapOverlay<MapObject> overlay = new ClusteringMapOverlay<MapObject>(marker, cluster, map, Arrays.asList(
				new MapObject(new GeoPoint(40416775, -3703790), "A", ""),
				new MapObject(new GeoPoint(40417500, -3702000), "B", ""),
				new MapObject(new GeoPoint(40415000, -3705000), "C", ""), far), true);
		map.addQItemizedOverlay(overlay);
		overlay.populateMap();
		// Waits up to 5 s (250 polls of 20 ms) for the overlay to hold markers.
		for (int i = 0; i < 250 && overlay.size() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return overlay;
	}

	@Test
	public void nearbyItemsMakeOneMarkerCountingThem() throws Exception {
		ClusteringMapOverlay<MapObject> overlay = clusterAtZoom10();

		// Two markers: one cluster of A, B and C, and the far item alone.
		assertEquals(2, overlay.size());
		assertEquals(1, overlay.getmClusteredItems().size());
		assertEquals(3, overlay.getmClusteredItems().get(0).getSize());
	}

	@Test
	public void tapOnItemOpensItsBalloon() throws Exception {
		clusterAtZoom10();
		// The tap lands 10 px above the far item's pixel position, with a 50 ms press.
		Point p = map.getProjection().toPixels(far.getGeoPoint(), null);

		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));

		// The balloon is the map's first child and must be visible after the tap.
		assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());
		assertEquals("Radar", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("M-30 km 5", ((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString());
	}

	@Test
	public void directionsAnswerBecomesRouteWithPointsLegsDistanceAndDuration() throws Exception {
		File json = File.createTempFile("directions", ".json");
		FileWriter w = new FileWriter(json);
		w.write("{\"status\":\"OK\",\"routes\":[{\"legs\":["
				+ leg("Madrid", "Aranjuez", 1000, 600, "_p~iF~ps|U_ulLnnqC_mqNvxq`@") + ","
				+ leg("Aranjuez", "Toledo", 500, 300, "_p~iF~ps|U") + "]}]}");
		w.close();

		// The parser takes a URI string, so the temp file's file: URI is read like a web address.
		DirectionsResponse response = new GoogleParser(json.toURI().toString()).parseResponse();

		DirectionsRoute route = response.getRoutes().get(0);
		assertEquals(DirectionsResponse.STATUS_CODES.OK, response.getStatus());
		assertEquals(2, route.getLegs().size());
		assertEquals(Arrays.asList(new GeoPoint(38500000, -120200000), new GeoPoint(40700000, -120950000),
				new GeoPoint(43252000, -126453000), new GeoPoint(38500000, -120200000)), route.getPoints());
		// 1000 m + 500 m from the two legs.
		assertEquals(1500, route.getDistance().getValue());
		// 600 s + 300 s = 900 s, formatted as 0 hours and 15 minutes.
		assertEquals("0 h 15 mins", route.getDuration().getText());
	}

	/**
	 * Polls every 20 ms for up to 15 s, then asserts the condition once more.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * True when any overlay on the map is an instance of kind, subclasses included.
	 */
	static boolean shows(QMapView map, Class<?> kind) {
		return map.getOverlays().stream().anyMatch(kind::isInstance);
	}

	@Test
	public void exampleDrawsItsRouteAndItsMenuShowsAndHidesMeRadarsCamerasAndTheRoute() throws Exception {
		standin.Servers.start();
		Example example = Robolectric.buildActivity(Example.class).setup().get();
		QMapView map = (QMapView) example.findViewById(R.id.mapview);
		waitFor(() -> shows(map, PathOverlay.class));
		// centred on the route from Madrid to Barcelona
		assertEquals(40.9, map.getMapCenter().getLatitudeE6() / 1E6, 0.1);
		assertEquals(-0.77, map.getMapCenter().getLongitudeE6() / 1E6, 0.1);

		// The PopupMenu only supplies an empty Menu for the example to fill.
		Menu menu = new PopupMenu(example, map).getMenu();
		example.onCreateOptionsMenu(menu);
		// 8 items: four show/hide pairs.
		assertEquals(8, menu.size());
		int[][] showHide = { { R.id.show_me, R.id.hide_me }, { R.id.show_radares, R.id.hide_radares },
				{ R.id.show_camaras, R.id.hide_camaras }, { R.id.show_route, R.id.hide_route } };
		Class<?>[] overlays = { UserLocationOverlay.class, RadaresItemizedOverlay.class, CamarasItemizedOverlay.class, PathOverlay.class };
		// For each overlay the item matching its state flips it (hide if shown, show if hidden),
		// then the other item flips it back, so the test works from either starting state.
		for (int i = 0; i < overlays.length; i++) {
			boolean shown = shows(map, overlays[i]);
			example.onOptionsItemSelected(menu.findItem(showHide[i][shown ? 1 : 0]));
			assertEquals(!shown, shows(map, overlays[i]));
			example.onOptionsItemSelected(menu.findItem(showHide[i][shown ? 0 : 1]));
			assertEquals(shown, shows(map, overlays[i]));
			assertFalse(menu.findItem(showHide[i][0]).getTitle().toString().isEmpty());
		}
	}

	@Test
	public void balloonExampleOpensAnItemsBalloonOnTap() throws Exception {
		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		QMapView map = (QMapView) example.findViewById(R.id.mapview);
		map.getController().setZoom(8);
		map.getController().setCenter(new GeoPoint(37181929, -3598417));
		// Centres on the first item's point at zoom 8 and taps 10 px above it.
		Point p = map.getProjection().toPixels(new GeoPoint(37181929, -3598417), null);

		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));

		TextView title = (TextView) map.findViewById(R.id.balloon_item_title);
		assertTrue(title.isShown());
		assertEquals("Titulo1", title.getText().toString());
	}

	@Test
	public void clusteringExampleHidesItsProgressOnceLoadedAndClustersItsPointsAfterAZoom() throws Exception {
		ClusteringMapViewActivity example = Robolectric.buildActivity(ClusteringMapViewActivity.class).setup().get();
		QMapView map = (QMapView) example.findViewById(R.id.mapview);
		View progress = example.findViewById(R.id.progress_bar);
		waitFor(() -> progress.getVisibility() == View.GONE);

		map.getController().zoomIn();
		// A draw pass on an off-screen bitmap follows the zoom; the first overlay is then cast to
		// the clustering one and its markers are awaited.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		ClusteringMapOverlay<?> overlay = (ClusteringMapOverlay<?>) map.getOverlays().get(0);
		waitFor(() -> overlay.size() > 0);
		int points = 0;
		// Summing each marker's size counts every point once, clustered or alone: 3000 in all.
		for (int i = 0; i < overlay.size(); i++) {
			points += overlay.getItem(i).getSize();
		}
		assertEquals(3000, points);
		assertTrue(overlay.getmClusteredItems().size() > 0);
		assertEquals(View.GONE, progress.getVisibility());
	}

	/**
	 * One leg JSON object with addresses, distance, duration and a single step carrying the
	 * encoded polyline.
	 */
	private static String leg(String from, String to, int meters, int seconds, String polyline) {
		return "{\"start_address\":\"" + from + "\",\"end_address\":\"" + to + "\",\"distance\":{\"value\":" + meters
				+ "},\"duration\":{\"value\":" + seconds + "},\"steps\":[{\"html_instructions\":\"Sigue\",\"polyline\":{\"points\":\""
				+ polyline + "\"}}]}";
	}
}
