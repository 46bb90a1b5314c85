/*
 * Keeps its items in its own list and serves them to ItemizedOverlay through createItem and size;
 * addOverlay calls populate after each add. When showPopup is set, a tap on an item shows one
 * shared balloon view, anchored bottom-centre at the item's point. A click on that balloon goes to
 * onBalloonTap with the last tapped index and item.
 */
package welmelio.mapview.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.balloon.BalloonOverlayView;

/**
 * Itemized overlay holding its own items. A tap on an item opens its balloon above the marker
 * (when showPopup is set); a tap on the balloon goes to onBalloonTap.
 */
public class QItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private List<Item> overlays = new ArrayList<Item>();
	private Drawable defaultMarker;
	private MapView mapView;
	private boolean showPopup;
	private boolean visible = false;
	private BalloonOverlayView<Item> balloonView;
	private int focusedIndex;
	private Item focusedItem;

	public QItemizedOverlay(Drawable defaultMarker) {
		this(defaultMarker, null, true);
	}

	public QItemizedOverlay(Drawable defaultMarker, MapView mapView, boolean showPopup) {
		// The drawn marker gets bounds centred at its bottom, so its tip sits on the point; the
		// raw drawable is kept for the balloon offset.
		super(boundCenterBottom(defaultMarker));
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
		this.showPopup = showPopup;
	}

	@Override
	protected Item createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	public void addOverlay(Item item) {
		overlays.add(item);
		populate();
	}

	public List<Item> getOverlays() {
		return overlays;
	}

	public void populateMap() {
		populate();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public MapView getMapView() {
		return mapView;
	}

	public int getBalloonBottomOffset() {
		// Pads the balloon by the marker's full height, so it opens above the marker instead of
		// over it.
		return defaultMarker.getIntrinsicHeight();
	}

	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		return new BalloonOverlayView<Item>(mapView.getContext(), getBalloonBottomOffset());
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// An overlay built without its map learns it here.
		if (this.mapView == null) {
			this.mapView = mapView;
		}
		return super.onTap(p, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		if (!showPopup) {
			return false;
		}
		focusedIndex = index;
		focusedItem = getItem(index);
		// Built once, on the first tap, and reused afterwards; by then onTap(GeoPoint, MapView)
		// has set mapView, which createBalloonOverlayView needs.
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			balloonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the fields at click time, so it reports the latest tapped item, not
					// the one that built the balloon.
					onBalloonTap(focusedIndex, focusedItem);
				}
			});
		}
		balloonView.setData(focusedItem);
		MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				focusedItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		// Added to the map only the first time; after that it is only re-anchored at the new
		// item's point.
		if (balloonView.getParent() == null) {
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Hides the balloon without removing it, so the next tap only has to make it visible again.
	 */
	public void hideAllBalloons() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}

	public void hideOtherBalloons(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			// Skips this overlay itself, so only the other overlays' balloons close.
			if (overlay instanceof QItemizedOverlay && overlay != this) {
				((QItemizedOverlay<?>) overlay).hideAllBalloons();
			}
		}
	}
}
