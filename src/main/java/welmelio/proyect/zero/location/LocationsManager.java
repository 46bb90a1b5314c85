package welmelio.proyect.zero.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * Wraps Android's LocationManager: updates come from the best enabled provider for the criteria
 * and are handed to the zero LocationListener.
 */
public class LocationsManager {

	private LocationManager locationManager;
	private LocationListener listener;
	private Criteria criteria = new Criteria();
	private float minDistanceLocation = 0;
	private boolean locating = false;

	private android.location.LocationListener updatesListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onLocationStatusChanged(status, criteria.getAccuracy(), extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onLocationProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onLocationProviderDisabled(provider);
		}
	};

	public LocationsManager(Context context, LocationListener listener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public boolean isGpsProviderActive() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * @param accuracy Criteria.ACCURACY_FINE (1) or Criteria.ACCURACY_COARSE (2)
	 */
	public void setCriteriaAccuracy(int accuracy) {
		criteria.setAccuracy(accuracy);
	}

	/**
	 * Metres the device must move between two updates.
	 */
	public void setMinDistanceLocation(float minDistanceLocation) {
		this.minDistanceLocation = minDistanceLocation;
	}

	/**
	 * Must be called on a thread with a Looper; nothing starts when no provider is enabled.
	 */
	public void startLocation() {
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, 0, minDistanceLocation, updatesListener);
			locating = true;
		}
	}

	public void stopLocation() {
		locationManager.removeUpdates(updatesListener);
		locating = false;
	}

	public boolean isLocating() {
		return locating;
	}

	public static double fromDegreesToRadians(double degrees) {
		return Math.PI * degrees / 180;
	}

	public static int fromDegreesToE6(double degrees) {
		return (int) (degrees * 1E6);
	}

	public static double fromE6ToDegrees(int degrees) {
		return degrees / 1E6;
	}

	public static double fromE6ToRadians(int degrees) {
		return fromDegreesToRadians(fromE6ToDegrees(degrees));
	}

	/**
	 * "(latitude,longitude)" in degrees, the format routes use for an address they lack.
	 */
	public static String getStringFormatLocation(Location location) {
		return String.format(Locale.US, "(%1$f,%2$f)", location.getLatitude(), location.getLongitude());
	}
}
