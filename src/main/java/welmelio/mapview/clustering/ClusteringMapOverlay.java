/*
 * Item overlay that shows map objects as a mix of clusters and single items. It registers itself
 * for map events, and each zoom change, or a stop in movement when the last pass dropped objects,
 * starts a new AddOverlays task after cancelling any running one. When results arrive it swaps in
 * both lists, repopulates and redraws the map, then forwards the results to an optional outside
 * listener. Item indexes run over clustered items first, then single items.
 */
package welmelio.mapview.clustering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.OnMapEventListener;
import welmelio.mapview.QMapView;
import welmelio.mapview.overlay.QItemizedOverlay;

public class ClusteringMapOverlay<T extends MapObject> extends QItemizedOverlay<T> implements OnMapEventListener, OnOverlaysLoadedListener<T> {

	protected List<T> mList;
	protected List<T> mClusteredItems = new ArrayList<T>();
	protected List<T> mItems = new ArrayList<T>();
	protected QMapView mMap; 
	protected int mDistance;
	protected Context mContext;
	protected boolean showPopup = false;
	protected AddOverlays<T> addOverlaysTask = null;
	protected Drawable mMarker;
	protected boolean showingAllItems = false;

	protected OnOverlaysLoadedListener<T> mListener;

	protected Drawable clusterMarker;
	
	public ClusteringMapOverlay(Drawable marker, Drawable clusterMarker, QMapView mapView, List<T> clusterItems, boolean showPopup) {
		super(marker, mapView, showPopup);

		mContext = mapView.getContext();
		this.showPopup = showPopup;
		// Copied so later changes to the caller's list do not affect clustering.
		this.mList = new ArrayList<T>(clusterItems);
		this.mMap = mapView;
		this.clusterMarker = clusterMarker;
		this.mMap.setOnMapEventListener(this);
		this.mMarker = marker;
		
		// The merge distance defaults to the marker's width in pixels, so markers closer than
		// about one marker width are grouped.
		this.mDistance = mMarker.getIntrinsicWidth();
	}

	@Override
	protected T createItem(int index) {

		MapObject cItem = null;
		
		// Example: with 2 clusters and 3 singles, index 3 maps to mItems index 1.
		if (index < mClusteredItems.size()) {
			cItem = mClusteredItems.get(index);
		} else {
			cItem = mItems.get(index - mClusteredItems.size());
		}

		if (clusterMarker != null && cItem != null) {
			if (index < mClusteredItems.size()) {
				// Bounds put the marker's bottom centre on the point; a 40x50 drawable gets (-20,
				// -50, 20, 0).
				clusterMarker.setBounds(0-clusterMarker.getIntrinsicWidth()/2, 0-clusterMarker.getIntrinsicHeight(), clusterMarker.getIntrinsicWidth()/2, 0);
				cItem.setMarker(clusterMarker);
			}
		}
		
		return (T) cItem;
	}
	
	@Override
	public int size() {
		return (mClusteredItems.size() + mItems.size());
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass is skipped, so markers are drawn without shadows.
		if (!shadow) {
	        // Normal draw mode: draw balloon and markers.
	        super.draw(canvas, mapView, false);
		}		
	}
	
	@Override
	protected boolean onTap(int index) {
		
		boolean tapHandled = false;
		
		if (!showPopup) {
			String contentToShow = "";	
			
			if (index < mClusteredItems.size()) {
				// Reports the size of mClusteredItems rather than the members of the tapped
				// cluster.
				contentToShow = "Clustered item: " + mClusteredItems.size();
			} else {
				contentToShow = "Item " + mItems.get(index-mClusteredItems.size()).getTitle();
			}
			
			Toast.makeText(mContext, contentToShow, Toast.LENGTH_SHORT).show();
			tapHandled = true;
		} else {
			tapHandled = super.onTap(index);
		}
		
		return tapHandled;
	}
	
	@Override
	public void onZoomLevelChanged(int z) {
		this.populateMap();
	}
	
	@Override
	public void onMapStoppedMoving(MapView map) {
		// If the last pass kept every object, panning cannot change the result at this zoom, so no
		// recompute is needed.
		if (showingAllItems != true) {
			this.populateMap();
		}
	}
	
	@Override
	public void populateMap() {
		initAsyncTask();
	}
	
	private void initAsyncTask() {
		try {
			if(addOverlaysTask != null) {
				// Cancelling the previous run keeps its results from arriving after the new ones.
				addOverlaysTask.cancel(true);
			}
			
			this.hideAllBalloons();
			
			// A fresh task is needed each time because an AsyncTask runs only once; the current
			// distance and marker are read here, so setters take effect on the next pass.
			addOverlaysTask = new AddOverlays<T>(mMap, mList, mDistance, mMarker);
			addOverlaysTask.setOnOverlaysLoadedListener(this);
			addOverlaysTask.execute();
		} catch (Exception e) {
			Log.w(this.getClass().getName(), "Error initAsyncTask clustering");
		}
	}

	@Override
	public void onStartLoadingOverlays() {
		if (mListener!= null) {
			mListener.onStartLoadingOverlays();
		}
	}

	@Override
	public void onOverlaysLoaded(List<T> singleItems, List<T> clusteredItems, boolean showingAllItems) {
		this.showingAllItems = showingAllItems;
		this.mClusteredItems = clusteredItems;
		this.mItems = singleItems;
		// Indexes change with the new lists, so any previous focus is cleared before populate
		// reads size and createItem again.
		setLastFocusedIndex(-1);
		populate();
		getMapView().invalidate();
		if (mListener!= null) {
			mListener.onOverlaysLoaded(singleItems, clusteredItems, showingAllItems);
		}
	}
	
	public OnOverlaysLoadedListener<T> getOnOverlaysLoadedListener() {
		return mListener;
	}

	public void setOnOverlaysLoadedListener(OnOverlaysLoadedListener<T> onOverlaysLoadedListener) {
		this.mListener = onOverlaysLoadedListener;
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		this.mDistance = distance;
	}

	public Drawable getmMarker() {
		return mMarker;
	}

	public void setmMarker(Drawable mMarker) {
		this.mMarker = mMarker;
	}

	public Drawable getClusterMarker() {
		return clusterMarker;
	}

	public void setClusterMarker(Drawable clusterMarker) {
		this.clusterMarker = clusterMarker;
	}

	public List<T> getmClusteredItems() {
		return mClusteredItems;
	}

	public void setmClusteredItems(List<T> mClusteredItems) {
		this.mClusteredItems = mClusteredItems;
	}
	
}
