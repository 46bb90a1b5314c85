/*
 * Clusters map objects on a background thread for one map position. It widens the current viewport
 * by one full width and height on each side, keeps only objects whose point lies inside that area,
 * then merges objects whose screen pixels lie within mDistance of a cluster point or of the
 * cluster's centroid. Each result is rebuilt through the object class's (GeoPoint, same class,
 * List) constructor. Multi-point groups go to the clustered list at their centroid, lone objects
 * to the single list. The listener gets a start call before the work and both lists afterwards on
 * the UI thread.
 */
package welmelio.mapview.clustering;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import welmelio.mapview.QMapView;

public class AddOverlays<T extends MapObject> extends AsyncTask<Void, Void, Void> {
	
	private QMapView mMap;
	private List<T> mList;
	private List<T> mItems;
	/**
	 * Working queue of in-bounds objects; emptied as objects are assigned to groups.
	 */
	private List<T> mListCopy = new ArrayList<T>();
	private List<T> mClusteredItems = new ArrayList<T>();
	/**
	 * Pixel positions of the group being built; its first entry is always the seed object.
	 */
	private List<Point> mSetOfPoints = new ArrayList<Point>();
	/**
	 * Underlying members of the current group; a set, so an object reached twice is counted once.
	 */
	private HashSet<Object> objects = new HashSet<Object>();
	private GeoPoint topLeftGeoPoint;
	private GeoPoint bottomRightGeoPoint;
	/**
	 * False when any input object lay outside the widened bounds or had no point.
	 */
	private boolean showingAllItems = true;
	
	private Projection mProjection;
	private int mDistance;
	private Drawable mMarker;
	
	private OnOverlaysLoadedListener<T> onOverlaysLoadedListener;

	public AddOverlays(QMapView mapView, List<T> list, int distance, Drawable markerSizeObject) {
		mMap = mapView;
		mProjection = mMap.getProjection();
		
	    this.mList = list;
	    this.mItems = new ArrayList<T>();
	    this.mDistance = distance;
	    this.mMarker = markerSizeObject;

	}
	
	/**
	 * Requires generateMatrix to have set the bounds first, otherwise the comparisons dereference
	 * null.
	 */
	public void filterItems() {
		for (T mapObject : this.mList) {
			GeoPoint geopoint = mapObject.getGeoPoint();
			if (geopoint != null) {
				if (isCurrentLocationVisible(geopoint)) {
					mListCopy.add(mapObject);
				}
			}
							
		}
		if (mListCopy.size() < mList.size()) {
			showingAllItems = false;
		}
			
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (onOverlaysLoadedListener != null) {
			onOverlaysLoadedListener.onStartLoadingOverlays();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Void doInBackground(Void... params) {
		objects = new HashSet<Object>();
		
		try {
			if (!isCancelled()) {
			
				// Reset each run; filterItems may clear it again.
				showingAllItems = true;
				
				mClusteredItems.clear();
				mItems.clear();
				
				// Re-read so pixel conversions match the map's current zoom and position.
				mProjection = mMap.getProjection();
				
				generateMatrix();
				
				filterItems();
				
				
				while(!mListCopy.isEmpty()) {
					
					if (isCancelled()) {
						return null;
					}
					
					mSetOfPoints.clear();
					objects = new HashSet<Object>();
					
					// Taking the last element avoids shifting the rest of the list.
					T object = mListCopy.remove(mListCopy.size() - 1);

					GeoPoint siteGeoPoint = object.getGeoPoint();

					Point sitePxCoordinates = mProjection.toPixels(siteGeoPoint, null);
									
					Class<? extends MapObject> clazz = (Class<? extends MapObject>) object.getClass();
					// Every MapObject subclass used here must declare a public constructor taking
					// (GeoPoint, its own class, List); otherwise NoSuchMethodException ends the
					// run.
					Constructor<? extends MapObject> cons = clazz.getConstructor(new Class[] { GeoPoint.class, clazz, List.class });

					mSetOfPoints.add(sitePxCoordinates);
					
					// A plain object adds itself; an object that already holds members adds those,
					// so nested groups are flattened.
					if (object.getObjects().size() < 1) {
						objects.add(object);
					} else {
						objects.addAll(object.getObjects());
					}
					
					for (int i = 0; i < mListCopy.size(); i++) {
						
						if (isCancelled()) {
							return null;
						}
						
						T otherObject = mListCopy.get(i);
						
						GeoPoint otherSiteGeoPoint = otherObject.getGeoPoint();
		
						Point otherSitePxCoordinates = mProjection.toPixels(otherSiteGeoPoint, null);
						
						int avgX = 0;
						int avgY = 0;
						
						// Sums accumulate only over points visited before a match; when none
						// matches they cover every point, giving the centroid below.
						for (Point sitePoint : mSetOfPoints) {
							
							if (isCancelled()) {
								return null;
							}
							
							avgX += sitePoint.x;
							avgY += sitePoint.y;

							// Example: with mDistance 30, points (100,100) and (120,110) are
							// sqrt(400+100) ≈ 22.4 apart, so the second joins the group.
							double dist = Math.sqrt(Math.pow((sitePoint.x - otherSitePxCoordinates.x), 2) + Math.pow((sitePoint.y - otherSitePxCoordinates.y), 2));

							if (dist <= mDistance) {
								mSetOfPoints.add(otherSitePxCoordinates);
								if (otherObject.getObjects().size() < 1) {
									objects.add(otherObject);
								} else {
									objects.addAll(otherObject.getObjects());
								}
								mListCopy.remove(i);
								// Stepping back compensates for the removal so the next element is
								// not skipped.
								--i;
								break;
							}
						}
						
						// True only if the loop above added this point; otherwise try the
						// centroid.
						if (!mSetOfPoints.contains(otherSitePxCoordinates)) {
						
							// Size is at least one (the seed), so the division is safe; integer
							// division truncates.
							Point centroidePoint = new Point(avgX / mSetOfPoints.size(), avgY / mSetOfPoints.size());
							
							double dist = Math.sqrt(Math.pow((centroidePoint .x - otherSitePxCoordinates.x), 2) + Math.pow((centroidePoint .y - otherSitePxCoordinates.y), 2));
							
							if (dist <= mDistance) {
								mSetOfPoints.add(otherSitePxCoordinates);
								if (otherObject.getObjects().size() < 1) {
									objects.add(otherObject);
								} else {
									objects.addAll(otherObject.getObjects());
								}
								mListCopy.remove(i);
								--i;
							}
							
						}
						
					}
					
					// More than one point means at least one neighbour merged, so the group
					// becomes a cluster placed at its pixel centroid.
					if (mSetOfPoints.size() > 1) {
						GeoPoint geoPoint = getGeoPointFromSetOfPoints();
						List<Object> objectsInside = new ArrayList<Object>();
						objectsInside.addAll(objects);
						T locationItem = (T) cons.newInstance(geoPoint, object, objectsInside);
						locationItem.setMarker(mMarker);
						mClusteredItems.add(locationItem);
					} else {
						List<Object> objectsInside = new ArrayList<Object>();
						objectsInside.addAll(objects);
						// A lone object is still rebuilt through the constructor, keeping its own
						// point.
						T locationItem = (T) cons.newInstance(object.getGeoPoint(), object, objectsInside);
						locationItem.setMarker(mMarker);
						mItems.add(locationItem);
					}
					
					
	
				}
			
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * AsyncTask skips this when the task was cancelled, so a superseded run never delivers
	 * results.
	 */
	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		if (onOverlaysLoadedListener != null) {
			onOverlaysLoadedListener.onOverlaysLoaded(mItems, mClusteredItems, showingAllItems);
		}
	}
	
	/**
	 * Averages the group's pixel positions and converts the mean back to a geographic point with
	 * the same projection used for clustering.
	 */
	public GeoPoint getGeoPointFromSetOfPoints() {
		int x = 0;
		int y = 0;
		
		for (Point p : mSetOfPoints) {
			x += p.x;
			y += p.y;
		}
		
		int avgX = x / mSetOfPoints.size();
		int avgY = y / mSetOfPoints.size();

		return mProjection.fromPixels(avgX, avgY);
	}
	
	private boolean isCurrentLocationVisible(GeoPoint currentDevicePosition) {
		return (currentDevicePosition != null 
				&& currentDevicePosition.getLatitudeE6() > this.bottomRightGeoPoint.getLatitudeE6() 
				&& currentDevicePosition.getLatitudeE6() < this.topLeftGeoPoint.getLatitudeE6() 
				&& currentDevicePosition.getLongitudeE6() < this.bottomRightGeoPoint.getLongitudeE6() 
				&& currentDevicePosition.getLongitudeE6() > this.topLeftGeoPoint.getLongitudeE6());
	}
	
	/**
	 * Example: a viewport from latitude 41,000,000 down to 40,000,000 and longitude -4,000,000 to
	 * -3,000,000 gives bounds 42,000,000 to 39,000,000 and -5,000,000 to -2,000,000, three times
	 * each span.
	 */
	private void generateMatrix() {
	    Rect currentMapBoundsRect = new Rect();
	    mMap.getDrawingRect(currentMapBoundsRect);
	    GeoPoint topLeft = mProjection.fromPixels(0, 0);
	    GeoPoint bottomRight = mProjection.fromPixels(currentMapBoundsRect.right, currentMapBoundsRect.bottom);
	    int rightGeopoint = bottomRight.getLongitudeE6();
	    int leftGeopoint = topLeft.getLongitudeE6();
	    // Holds the bottom-right latitude despite its name; offsetY is therefore negative, which
	    // widens the bounds upward and downward.
	    int topGeopoint = bottomRight.getLatitudeE6();
	    int bottomGeopoint = topLeft.getLatitudeE6();
	    
	    int offsetX = (rightGeopoint - leftGeopoint);
	    int offsetY = (topGeopoint - bottomGeopoint);
	    
	    this.topLeftGeoPoint = new GeoPoint(bottomGeopoint - offsetY, leftGeopoint - offsetX);
	    this.bottomRightGeoPoint = new GeoPoint(topGeopoint + offsetY, rightGeopoint + offsetX);
	}

	public OnOverlaysLoadedListener<T> getOnOverlaysLoadedListener() {
		return onOverlaysLoadedListener;
	}

	public void setOnOverlaysLoadedListener(
			OnOverlaysLoadedListener<T> onOverlaysLoadedListener) {
		this.onOverlaysLoadedListener = onOverlaysLoadedListener;
	}
	
}
