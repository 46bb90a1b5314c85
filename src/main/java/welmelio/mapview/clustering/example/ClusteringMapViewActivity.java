/*
 * Shows a map whose markers are grouped by a clustering overlay. onCreate builds 3000 random
 * MapObject points and hands them, with two star drawables and the map, to ClusteringMapOverlay.
 * It then asks the overlay to populate and registers the activity as its load listener.
 * onStartLoadingOverlays shows the progress bar; onOverlaysLoaded attaches the overlay to the map,
 * redraws it and hides the bar.
 */
package welmelio.mapview.clustering.example;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.R;
import welmelio.mapview.clustering.ClusteringMapOverlay;
import welmelio.mapview.clustering.MapObject;
import welmelio.mapview.clustering.OnOverlaysLoadedListener;

public class ClusteringMapViewActivity extends MapActivity implements
		OnOverlaysLoadedListener<MapObject> {

	private QMapView mMap;
	private ProgressBar progress;

	private ClusteringMapOverlay<MapObject> clusteringOverlay;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_main_template);

		progress = (ProgressBar) findViewById(R.id.progress_bar);
		mMap = (QMapView) findViewById(R.id.mapview);
		mMap.setBuiltInZoomControls(true);
		mMap.setSatellite(false);

		// Points exist only in memory, so each run gets a different random set.
		List<MapObject> objectList = populateList();

		// The overlay is not attached to the map here; onOverlaysLoaded adds it.
		clusteringOverlay = new ClusteringMapOverlay<MapObject>(getResources()
				.getDrawable(android.R.drawable.star_big_off), getResources()
				.getDrawable(android.R.drawable.star_big_on), mMap, objectList,
				true);
		clusteringOverlay.populateMap();
		clusteringOverlay.setOnOverlaysLoadedListener(this);
	}

	private List<MapObject> populateList() {
		List<MapObject> list = new ArrayList<MapObject>();

		// With r from Math.random(), latitude is 35 + r*8, in [35, 43), and longitude is -7 + r*6,
		// in [-7, -1), both scaled by 1E6 to microdegrees; r = 0.5 gives (39000000, -4000000).
		for (int i = 0; i < 3000; i++) {
			MapObject mapObject = new MapObject(new GeoPoint(
					(int) (1E6 * (35 + (Math.random() * ((42 - 35) + 1)))),
					(int) (1E6 * (-7 + (Math.random() * ((-2 - -7) + 1))))),
					"Title", "Snippet");

			list.add(mapObject);
		}

		return list;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No driving route is drawn on this map.
		return false;
	}

	@Override
	public void onOverlaysLoaded(List<MapObject> single, List<MapObject> group,
			boolean clean) {
		// single, group and clean are ignored; the whole overlay is attached and the map redrawn.
		mMap.addOverlay(clusteringOverlay);
		mMap.invalidate();
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onStartLoadingOverlays() {
		progress.setVisibility(View.VISIBLE);
	}
}
