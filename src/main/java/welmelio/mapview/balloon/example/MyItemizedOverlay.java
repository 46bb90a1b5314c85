/*
 * Example overlay over plain OverlayItems that shows a short toast when an item's balloon is
 * tapped.
 */
package welmelio.mapview.balloon.example;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import welmelio.mapview.overlay.QItemizedOverlay;

public class MyItemizedOverlay extends QItemizedOverlay<OverlayItem> {

	private Drawable defaultMarker;
	
	private Context mContext;
	
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView, true);
		// The toast in onBalloonTap needs this context, taken from the map view.
		mContext = mapView.getContext();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// Delegates unchanged to the parent's item lookup.
		return super.createItem(i);
	}

	@Override
	public boolean onBalloonTap(int i, OverlayItem item) {
		Toast.makeText(mContext, "BalloonTapped", Toast.LENGTH_SHORT).show();
		return true;
	}

}
