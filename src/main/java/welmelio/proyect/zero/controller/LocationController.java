/*
 * Binds one LocationsManager to each controller, with the controller as its listener. Fixes,
 * status changes and provider switches from the platform reach the four callbacks, which do
 * nothing unless a subclass overrides them. Start, stop and isLocating only delegate to the
 * manager.
 */
package welmelio.proyect.zero.controller;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import welmelio.proyect.zero.location.LocationListener;
import welmelio.proyect.zero.location.LocationsManager;

/**
 * Controller that receives the fixes of its own LocationsManager while locating.
 */
public class LocationController extends ActivityController implements LocationListener {

	private LocationsManager locationsManager;

	public LocationController(Activity activity) {
		super(activity);
		// getContext was set by super, so the manager gets a usable context; this controller is
		// passed before it has fully constructed, which is fine as no callback fires until
		// startLocation.
		locationsManager = new LocationsManager(getContext(), this);
	}

	public LocationController(Context context) {
		super(context);
		locationsManager = new LocationsManager(getContext(), this);
	}

	public LocationsManager getLocationsManager() {
		return locationsManager;
	}

	/**
	 * The manager requests updates only when a provider is enabled, so isLocating can still be
	 * false after this call; it must run on a Looper thread.
	 */
	public void startLocationManager() {
		locationsManager.startLocation();
	}

	public void stopLocationManager() {
		locationsManager.stopLocation();
	}

	public boolean isLocating() {
		return locationsManager.isLocating();
	}

	/**
	 * Receives each fix from the provider the manager chose, on the thread that started locating.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationStatusChanged(int status, int accuracy, Bundle extra) {
	}

	@Override
	public void onLocationProviderDisabled(String provider) {
	}

	@Override
	public void onLocationProviderEnabled(String provider) {
	}
}
