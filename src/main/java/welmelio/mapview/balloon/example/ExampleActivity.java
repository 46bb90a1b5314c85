/*
 * Map screen that loads its layout, builds an overlay with the marker drawable, adds two fixed
 * items and attaches the overlay to the map view.
 */
package welmelio.mapview.balloon.example;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.OverlayItem;

import welmelio.mapview.QMapView;
import welmelio.mapview.R;

public class ExampleActivity extends MapActivity {

	private QMapView mapView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mapview_activity_main);
      mapView = (QMapView) findViewById(R.id.mapview);
      Drawable marker = getResources().getDrawable(R.drawable.mapview_android_marker);
      MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(marker, mapView);
      // GeoPoint coordinates are latitude and longitude in microdegrees (E6 integers).
      OverlayItem overlayitem = new OverlayItem(new GeoPoint(37181929, -3598417), "Titulo1", "Snippet1");
      itemizedoverlay.addOverlay(overlayitem);
      OverlayItem overlayitem2 = new OverlayItem(new GeoPoint(40435450, -3712212), "Titulo2", "Snippet2");
      itemizedoverlay.addOverlay(overlayitem2);
      // Items are added first and populateMap is called after, so the overlay is built from the
      // full list before it joins the map's overlays.
      itemizedoverlay.populateMap();
      mapView.getOverlays().add(itemizedoverlay);
    }
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
