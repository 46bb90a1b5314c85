// Stand-in for com.google.android.maps.MapView (Google Maps v1 add-on). It draws no tiles: it keeps a
// centre and zoom level on a Web Mercator world of 256 * 2^zoom pixels, draws its overlays (shadow
// pass, then normal pass), pans on drag, passes taps on to the overlays and places child views that
// carry MapView.LayoutParams at their GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final double EQUATOR_METERS = 40075016.686;
	private static final double MAX_LATITUDE = 85.05112878;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MapProjection();
	/** Centre as world pixels at MAX_ZOOM, so zooming does not move it. */
	private volatile double centerX = worldX(0, MAX_ZOOM);
	private volatile double centerY = worldY(0, MAX_ZOOM);
	private volatile int zoom = MIN_ZOOM;
	private float lastX, lastY;
	private boolean dragging;
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, String apiKey) {
		this(context, null, 0);
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint((int) Math.round(latitude(centerY, MAX_ZOOM) * 1E6), (int) Math.round(longitude(centerX, MAX_ZOOM) * 1E6));
	}

	public Projection getProjection() {
		return projection;
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean on) {
	}

	void moveTo(GeoPoint center, int zoomLevel) {
		if (center != null) {
			centerX = worldX(center.getLongitudeE6() / 1E6, MAX_ZOOM);
			centerY = worldY(center.getLatitudeE6() / 1E6, MAX_ZOOM);
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
	}

	/** Moves the centre by (x, y) pixels. */
	void moveBy(float x, float y) {
		double scale = Math.pow(2, MAX_ZOOM - zoom);
		centerX += x * scale;
		centerY += y * scale;
		requestLayout();
		invalidate();
	}

	static double worldX(double longitude, int zoomLevel) {
		return (longitude + 180) / 360 * (256L << zoomLevel);
	}

	static double worldY(double latitude, int zoomLevel) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (256L << zoomLevel);
	}

	private static double longitude(double worldX, int zoomLevel) {
		return worldX / (256L << zoomLevel) * 360 - 180;
	}

	private static double latitude(double worldY, int zoomLevel) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / (256L << zoomLevel)))));
	}

	private class MapProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			int z = zoom;
			double scale = Math.pow(2, MAX_ZOOM - z);
			if (out == null) {
				out = new Point();
			}
			out.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6, z) - centerX / scale + getWidth() / 2);
			out.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6, z) - centerY / scale + getHeight() / 2);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			int z = zoom;
			double scale = Math.pow(2, MAX_ZOOM - z);
			double wx = centerX / scale + x - getWidth() / 2;
			double wy = centerY / scale + y - getHeight() / 2;
			return new GeoPoint((int) Math.round(latitude(wy, z) * 1E6), (int) Math.round(longitude(wx, z) * 1E6));
		}

		public float metersToEquatorPixels(float meters) {
			return (float) (meters * (256L << zoom) / EQUATOR_METERS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long when = SystemClock.uptimeMillis();
		boolean again = false;
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			again |= overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			again |= overlay.draw(canvas, this, false, when);
		}
		if (again) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				break;
			}
			dragging = true;
			moveBy(lastX - ev.getX(), lastY - ev.getY());
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = projection.toPixels(lp.point, null);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = p.x - (horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0);
				y = p.y - (vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0);
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** Places a child view at a GeoPoint, the alignment telling which of its points sits there. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
