// Stand-in for com.google.android.maps.MyLocationOverlay (Google Maps v1 add-on): listens to the
// GPS and network providers, draws the last fix as a dot and runs the runOnFirstFix tasks once a
// fix arrives (posted to the main thread). It has no compass.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private LocationManager locationManager;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/** Runs the task at once if there is a fix (returning true), else queues it for the first fix. */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixTasks.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		Handler main = new Handler(Looper.getMainLooper());
		for (Runnable task : firstFixTasks) {
			main.post(task);
		}
		firstFixTasks.clear();
		mapView.postInvalidate();
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (!shadow && lastFix != null) {
			drawMyLocation(canvas, mapView, lastFix, getMyLocation(), when);
		}
		return false;
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
