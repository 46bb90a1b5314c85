/*
 * Shows the device position on a map with an animated marker and reports each new fix to an
 * optional QMapView.OnLocationChange callback. enableMyLocation subscribes this overlay to both
 * GPS and network updates through LocationManager, using the configurable minimum time and
 * distance. disableMyLocation removes that subscription, so enable must be called before disable.
 * Each fix is stored, triggers a map redraw and is passed on as a microdegree GeoPoint; draw then
 * paints the stored fix with drawMyLocation before handing over to the base overlay.
 */
package welmelio.mapview.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

import java.util.Arrays;
import java.util.List;

import welmelio.mapview.QMapView;
import welmelio.mapview.R;
import welmelio.mapview.geopoint.GeopointUtils;

public class UserLocationOverlay extends MyLocationOverlay {
	
	private MapView mapView;
	private Location location;
	private List<Integer> resources;
	private int resourcesIndex = 0;
	private Context mContext;
	private LocationManager mLocManager;
	/**
	 * These are the minimum interval in milliseconds and distance in metres passed to
	 * requestLocationUpdates, and changing them affects only the next enableMyLocation call.
	 */
	private int gpsMinTime = 10000;
	private int gpsMinDistance = 50;
	private int networkMinTime = 5000;
	private int networkMinDistance = 25;
	private QMapView.OnLocationChange onLocationChange;

	public UserLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.mContext = context;
		this.mapView = mapView;
		// These are the marker frames, shown in this order by drawMyLocation; a list given to
		// setResources must not be empty, since frame 0 is always read.
		this.resources = Arrays.asList(
				R.drawable.mapview_ic_maps_indicator_current_position,
				R.drawable.mapview_ic_maps_indicator_current_position_anim1,
				R.drawable.mapview_ic_maps_indicator_current_position_anim2,
				R.drawable.mapview_ic_maps_indicator_current_position_anim3);
	}
	
	@Override
	public boolean enableMyLocation() {
		this.mLocManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				this.gpsMinTime, this.gpsMinDistance, this);
		mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				this.networkMinTime, this.networkMinDistance, this);
		// A fix kept from an earlier session is reported right away, without waiting for the first
		// new update.
		if(this.location != null && this.onLocationChange != null){
			this.onLocationChange.onLocationFix(new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
		}
		// Returns true when at least one of the two providers is enabled.
		return mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| mLocManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	@Override
	public void disableMyLocation() {
		super.disableMyLocation();
		// mLocManager is assigned only in enableMyLocation, so it is null until that has run.
		mLocManager.removeUpdates(this);
	}
	
	/**
	 * Synchronized with draw so that a frame doesn't see the location replaced partway through;
	 * invalidate then schedules a redraw that shows the new fix.
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		this.location = location;
		this.mapView.invalidate();
		if(this.onLocationChange != null){
			this.onLocationChange.onLocationFix(new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
		}
	}
	
	@Override
	public synchronized boolean draw(Canvas canvas, MapView mapView,
			boolean shadow, long when) {
		if (this.location != null) {
			drawMyLocation(canvas, mapView, this.location,
					createGeoPoint(this.location), 0L);
		}
		boolean result = super.draw(canvas, mapView, shadow, when);
		return result;
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) {
		Projection projection = mapView.getProjection();
		Point point = projection.toPixels(myLocation, null);
		// The bitmap is decoded from resources on every call and centred on the projected point.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				this.resources.get(resourcesIndex));
		canvas.drawBitmap(bmp, point.x - (bmp.getWidth()) / 2, point.y
				- (bmp.getHeight() / 2), null);
		// Each call advances one frame and wraps after the last, so four frames show as 0, 1, 2,
		// 3, 0.
		resourcesIndex++;
		if (resourcesIndex >= resources.size()) {
			resourcesIndex = 0;
		}
	}

	private GeoPoint createGeoPoint(Location loc) {
		// Degrees are multiplied by one million and truncated toward zero, so 12.5 becomes
		// 12500000.
		int latitude = (int) (loc.getLatitude() * 1000000);
		int longitude = (int) (loc.getLongitude() * 1000000);
		return new GeoPoint(latitude, longitude);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public List<Integer> getResources() {
		return resources;
	}

	public void setResources(List<Integer> resources) {
		this.resources = resources;
	}

	public int getGpsMinTime() {
		return gpsMinTime;
	}

	public void setGpsMinTime(int gpsMinTime) {
		this.gpsMinTime = gpsMinTime;
	}

	public int getGpsMinDistance() {
		return gpsMinDistance;
	}

	public void setGpsMinDistance(int gpsMinDistance) {
		this.gpsMinDistance = gpsMinDistance;
	}

	public int getNetworkMinTime() {
		return networkMinTime;
	}

	public void setNetworkMinTime(int networkMinTime) {
		this.networkMinTime = networkMinTime;
	}

	public int getNetworkMinDistance() {
		return networkMinDistance;
	}

	public void setNetworkMinDistance(int networkMinDistance) {
		this.networkMinDistance = networkMinDistance;
	}

	public QMapView.OnLocationChange getOnLocationChange() {
		return onLocationChange;
	}

	public void setOnLocationChange(QMapView.OnLocationChange onLocationChange) {
		this.onLocationChange = onLocationChange;
	}
	
	/**
	 * Builds a new GeoPoint from the stored fix on each call, or returns null when there is no fix
	 * yet.
	 */
	public GeoPoint getMyLocation() {
		return (getLocation() != null ? new GeoPoint(
				GeopointUtils.fromDegreesToE6(getLocation().getLatitude()),
				GeopointUtils.fromDegreesToE6(getLocation().getLongitude())) : null);
	}
}
