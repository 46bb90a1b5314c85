package welmelio.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import welmelio.mapview.overlay.QItemizedOverlay;
import welmelio.mapview.overlay.RouteOverlay;
import welmelio.mapview.overlay.UserLocationOverlay;

public class QMapView extends MapView {

	/**
	 * Starts at -1 so the first draw always counts as a zoom change and notifies the listeners.
	 */
	private int oldZoomLevel = -1;
	private GeoPoint mapCenter;
	private Projection mapProjection;
	private long lastTouchTime = -1;
	private UserLocationOverlay mylocationOverlay;
	private MapController mapController;
	private OnLocationChange locationChangeListener;
	private static final int DEFAULT_ZOOM_LEVEL = 14;

	/**
	 * Listeners are only ever added, never replaced or removed.
	 */
	private List<OnMapEventListener> onMapEventListener = new ArrayList<OnMapEventListener>();

	private boolean isMoving = false;
	private boolean updateMapCenter = true;
	/**
	 * Threshold in equator pixels; -1 leaves the view width as the only threshold.
	 */
	private int panningDistance = -1;

	/**
	 * Cursor for the recursive removeAllOverlays, kept at 0 between calls.
	 */
	private int indexRemoveOverlay=0;
	
	public QMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public QMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QMapView(Context context, String apiKey) {
		super(context, apiKey);
		init(context);
	}

	private void init(Context context) {
		mylocationOverlay = new UserLocationOverlay(context, this);
		mapController = this.getController();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (getZoomLevel() != oldZoomLevel) {
			oldZoomLevel = getZoomLevel();
			if (onMapEventListener != null && onMapEventListener.size() > 0) {
				for (OnMapEventListener oMEL : onMapEventListener) {
					oMEL.onZoomLevelChanged(oldZoomLevel);
				}
				// The pan start is only re-armed when listeners exist, so without them panning
				// keeps measuring from the first recorded centre.
				updateMapCenter = true;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean toRet = true;
		try {
			int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The start centre is only taken when re-armed, so short pans add up across
				// gestures until one reaches the threshold.
				if (updateMapCenter) {
					mapCenter = getMapCenter();
					updateMapCenter = false;
				}
				hideAllBalloons();
				break;
			case MotionEvent.ACTION_MOVE:
				isMoving = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Skipped when the zoom changed since the last draw, so a pinch is not reported as
				// a pan.
				if (oldZoomLevel == getZoomLevel()) {
					GeoPoint endPoint = getMapCenter();
					mapProjection = getProjection();
					float[] distanceArray = new float[2];

					Location.distanceBetween(mapCenter.getLatitudeE6() / 1E6,
							mapCenter.getLongitudeE6() / 1E6,
							endPoint.getLatitudeE6() / 1E6,
							endPoint.getLongitudeE6() / 1E6, distanceArray);
					// Meters are converted to pixels at the equator scale, so the threshold
					// compares against on-screen distance, not geographic distance.
					int distance = (int) mapProjection
							.metersToEquatorPixels(distanceArray[0]);
					if (isMoving
							&& (panningDistance != -1 && distance >= panningDistance || distance >= getWidth())) {
						if (onMapEventListener != null
								&& onMapEventListener.size() > 0) {
							for (OnMapEventListener oMEL : onMapEventListener) {
								oMEL.onMapStoppedMoving(this);
							}
						}
						updateMapCenter = true;
						isMoving = false;
					}
				}
				break;
			}

			// Any exception skips this call, and the event is still reported as handled.
			toRet = super.onTouchEvent(ev);
		} catch (Exception e) {
			// touch errors are ignored
		}

		return toRet;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long thisTime = System.currentTimeMillis();
			// lastTouchTime starts at -1, so a first tap can never count as the second of a double
			// tap.
			if (thisTime - lastTouchTime < ViewConfiguration
					.getDoubleTapTimeout()) {
				// Double tap
				QMapView.this.getController().zoomInFixing((int) ev.getX(),
						(int) ev.getY());
				// Reset so a third quick tap starts a new pair instead of zooming again.
				lastTouchTime = -1;
			} else {
				// Too slow (or do nothing)
				lastTouchTime = thisTime;
			}
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Adiciona um QItemizedOverlay ao mapa
	 * O overlay é o objeto que mostra as imagens, linhas ou outros formas no mapa.
	 * @param overlay
	 */
	public void addQItemizedOverlay(QItemizedOverlay<?> overlay) {
		overlay.setVisible(true);
		addOverlay(overlay);
	}

	/**
	 * Remove um QItemizedOverlay do mapa
	 * O overlay é o objeto que mostra as imagens, linhas ou outros formas no mapa.
	 * @param overlay
	 */
	public void removeQItemizedOverlay(QItemizedOverlay<?> overlay) {
		overlay.setVisible(false);
		overlay.hideAllBalloons();
		removeOverlay(overlay);
	}

	public void addRouteOverlay(RouteOverlay overlay) {
		overlay.setVisible(true);
		addOverlay(overlay);
	}

	public void removeRouteOverlay(RouteOverlay overlay) {
		overlay.setVisible(false);
		removeOverlay(overlay);
	}
	/**
	 * Adiciona um item ao mapa
	 * Este item pode ser para exibir uma imagem, uma rota, etc
	 * @param overlay
	 */
	public void addOverlay(Overlay overlay) {
		getOverlays().add(overlay);
		invalidate();
	}

	/**
	 * Remove um item do mapa
	 * @param overlay
	 */
	public void removeOverlay(Overlay overlay) {
		getOverlays().remove(overlay);
		invalidate();
	}

	/**
	 * Remove todos os overlays do mapa
	 */
	public void removeAllOverlays() {
		List<Overlay> mapOverlays = getOverlays();
		// Only QItemizedOverlay entries are removed, and other overlays stay. Removing one shifts
		// the next entry into the same index, so the index only advances past entries that are
		// kept. Recursion depth equals the overlay count.
		if (mapOverlays.size() > indexRemoveOverlay) {
			if(mapOverlays.get(indexRemoveOverlay) instanceof QItemizedOverlay){
				removeQItemizedOverlay((QItemizedOverlay<?>) mapOverlays.get(indexRemoveOverlay));
			}else{
				indexRemoveOverlay++;
			}
			removeAllOverlays();
		}else{
			indexRemoveOverlay = 0;
		}
	}

	/**
	 * Esconde todos os popups ativos
	 */
	public void hideAllBalloons() {
		List<Overlay> mapOverlays = getOverlays();
		for (Overlay overlay : mapOverlays) {
			if (overlay instanceof QItemizedOverlay) {
				((QItemizedOverlay<?>) overlay).hideAllBalloons();
			}
		}
	}

	/**
	 * Ativa o gestor da minha localização que permite mostrar um icone sob minha localização
	 * @param showCompass indica se deve mostrar a bussola
	 */
	public void enableMyLocation(boolean showCompass) {
		mylocationOverlay.enableMyLocation();
		if (showCompass) {
			enableCompass();
		}
		if (!getOverlays().contains(mylocationOverlay)) {
			addOverlay(mylocationOverlay);
		}
		invalidate();
	}

	/**
	 * Ativa o gestor da minha localização e centraliza o mapa na mesma
	 * @param showCompass indica se deve mostrar a bussola
	 * @param zoomLevel indica o nivel de zoom
	 */
	public void enableMyLocation(boolean showCompass, int zoomLevel) {
		// The first-fix callback is registered before location updates are enabled.
		zoomOnLocation(zoomLevel);
		enableMyLocation(showCompass);
	}

	/**
	 * Desativa o gestor da minha localização
	 * @param hideCompass indica se deve esconder a bussola
	 */
	public void disableMyLocation(boolean hideCompass) {
		mylocationOverlay.disableMyLocation();
		if (hideCompass) {
			disableCompass();
		}
		getOverlays().remove(mylocationOverlay);
		invalidate();
	}

	/**
	 * Ativa a bussola indicadora de direção
	 */
	public void enableCompass() {
		mylocationOverlay.enableCompass();
	}

	/**
	 * Desativa a bussola indicadora de direção
	 */
	public void disableCompass() {
		mylocationOverlay.disableCompass();
	}

	/**
	 * Centraliza o mapa na localização atual
	 * @param zoomLevel indica o nivel de zoom
	 */
	public void zoomOnLocation(final int zoomLevel) {
		// Runs once the first fix arrives. The listener is called through post, so it runs on this
		// view's UI thread.
		mylocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				final GeoPoint geoPoint = mylocationOverlay.getMyLocation();
				mapController.animateTo(geoPoint);
				mapController.setZoom(zoomLevel);
				mapController.setCenter(geoPoint);
				if (locationChangeListener != null) {
					post(new Runnable() {
						@Override
						public void run() {
							Log.e("DGT", "onLocationFix");
							locationChangeListener.onLocationFix(mylocationOverlay
									.getMyLocation());
						}
					});
				}
			}
		});
	}

	/**
	 * Centraliza o mapa na localização atual
	 */
	public void zoomOnLocation() {
		mylocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				final GeoPoint geoPoint = mylocationOverlay.getMyLocation();
				mapController.animateTo(geoPoint);
				mapController.setCenter(geoPoint);
				if (locationChangeListener != null) {
					post(new Runnable() {
						@Override
						public void run() {
							Log.e("DGT", "onLocationFix");
							locationChangeListener.onLocationFix(mylocationOverlay
									.getMyLocation());
						}
					});
				}
			}
		});
	}

	/**
	 * Centraliza o mapa na minha localização
	 * @param zoomLevel indica o nivel de zoom
	 */
	public void centerMyLocation(int zoomLevel) {
		if (mylocationOverlay != null) {
			final GeoPoint geoPoint = mylocationOverlay.getMyLocation();
			if (geoPoint != null) {
				mapController.animateTo(geoPoint);
				mapController.setZoom(zoomLevel);
			} else {
				// With no fix yet, centring waits for the first fix.
				zoomOnLocation(zoomLevel);
			}
		}
	}
	
	/**
	 * Centraliza o mapa na minha localização
	 */
	public void centerMyLocation() {
		if (mylocationOverlay != null) {
			final GeoPoint geoPoint = mylocationOverlay.getMyLocation();
			if (geoPoint != null) {
				mapController.animateTo(geoPoint);
			} else {
				zoomOnLocation();
			}
		}
	}
	
	/**
	 * Ajusta o zoom para uma lista de GeoPoint
	 * @param geoPoints
	 */
	public void setZoom(List<GeoPoint> geoPoints) {
		if (geoPoints.isEmpty()) {
			return;
		}
		int lowestLatitude = Integer.MAX_VALUE;
		int highestLatitude = Integer.MIN_VALUE;
		int lowestLongitude = Integer.MAX_VALUE;
		int highestLongitude = Integer.MIN_VALUE;
		for (GeoPoint item : geoPoints) {
			int lat = item.getLatitudeE6();
			int lon = item.getLongitudeE6();
			highestLatitude = Math.max(lat, highestLatitude);
			lowestLatitude = Math.min(lat, lowestLatitude);
			highestLongitude = Math.max(lon, highestLongitude);
			lowestLongitude = Math.min(lon, lowestLongitude);
		}
		// Spans are widened by 50% so the points are not drawn on the edge, e.g. latitudes
		// 10000000 to 10020000 give a span of 30000 microdegrees.
		final double latSpanF = 1.5;
		final double lonSpanF = 1.5;

		// Calculate Span values and augment via span factor
		int latSpan = (int) (Math.abs(highestLatitude - lowestLatitude) * latSpanF);
		int lonSpan = (int) (Math.abs(highestLongitude - lowestLongitude) * lonSpanF);

		// Make sure valid values
		if (latSpan > 0 || lonSpan > 0) {
			mapController.zoomToSpan(latSpan, lonSpan);
		}else{
			mapController.setZoom(DEFAULT_ZOOM_LEVEL);
		}

		// Make sure values are centered on map center point
		mapController.animateTo(new GeoPoint(
				(highestLatitude + lowestLatitude) / 2,
				(highestLongitude + lowestLongitude) / 2));

	}
	
	/**
	 * Centraliza o mapa em um GeoPoint
	 * @param geoPoint
	 * @param zoomLevel
	 */
	public void animateToGeoPoint(GeoPoint geoPoint, int zoomLevel){
		// The zoom is set before the animation starts.
		mapController.setZoom(zoomLevel);
		mapController.animateTo(geoPoint);
	}

	public MyLocationOverlay getMyLocationOverlay() {
		return mylocationOverlay;
	}

	/**
	 * Retorna o my currentLocation
	 * 
	 * @return
	 */
	public GeoPoint getCurrentLocation() {
		return mylocationOverlay.getMyLocation();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		System.out.println("onScrollChanged");
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public OnMapEventListener getOnMapEventListener(int position) {
		// Index into the listeners in the order they were added; an out-of-range index throws
		// IndexOutOfBoundsException.
		return onMapEventListener.get(position);
	}

	/**
	 * Adds another listener; earlier ones keep being notified.
	 */
	public void setOnMapEventListener(OnMapEventListener onMapEventListener) {
		this.onMapEventListener.add(onMapEventListener);
	}

	public int getPanningDistance() {
		return panningDistance;
	}

	public void setPanningDistance(int panningDistance) {
		this.panningDistance = panningDistance;
	}

	public OnLocationChange getOnLocationChangeListener() {
		return locationChangeListener;
	}

	public void setOnLocationChangeListener(
			OnLocationChange locationChangeListener) {
		this.locationChangeListener = locationChangeListener;
		if (mylocationOverlay != null) {
			// The listener is also handed to the location overlay, which can report changes on its
			// own.
			mylocationOverlay.setOnLocationChange(locationChangeListener);
		}
	}

	public interface OnLocationChange {

		public void onLocationFix(GeoPoint geoPoint);

	}
	
	public int getGpsMinTime() {
		return mylocationOverlay.getGpsMinTime();
	}

	public void setGpsMinTime(int gpsMinTime) {
		mylocationOverlay.setGpsMinTime(gpsMinTime);
	}

	public int getGpsMinDistance() {
		return mylocationOverlay.getGpsMinDistance();
	}

	public void setGpsMinDistance(int gpsMinDistance) {
		mylocationOverlay.setGpsMinDistance(gpsMinDistance);
	}

	public int getNetworkMinTime() {
		return mylocationOverlay.getNetworkMinTime();
	}

	public void setNetworkMinTime(int networkMinTime) {
		mylocationOverlay.setNetworkMinTime(networkMinTime);
	}

	public int getNetworkMinDistance() {
		return mylocationOverlay.getNetworkMinDistance();
	}

	public void setNetworkMinDistance(int networkMinDistance) {
		mylocationOverlay.setNetworkMinDistance(networkMinDistance);
	}
}
