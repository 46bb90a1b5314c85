/*
 * Thins out the points of a single Route. The list is split into sections of `division` points,
 * and each section is filtered on a fixed thread pool by dropping a point when the slope between
 * neighbours changes by more than `tolerance`. The last section to finish merges all sections in
 * position order, sets them on the route and sends the route to `handler`, whose listener runs on
 * the thread that created this object. A route that yields no section is sent back at once,
 * unchanged.
 */
package welmelio.mapview.route.filter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welmelio.mapview.route.Route;

public class FilterRoutePoints {

	private Object[] array;
	private Route route;
	/**
	 * The route's list as captured by the constructor; runnables read it unfiltered, while each
	 * section filters its own copy.
	 */
	private List<GeoPoint> points;
	private List<GeoPoint> finalPoints;
	private int division = 1000;
	private double tolerance = .1;
	/**
	 * Finished-section counter guarded by the object lock; the merge runs when it equals
	 * totalSections.
	 */
	private int index = 0;
	private int maxThread = 5;
	private int totalSections;
	private Handler handler;

	private FilterRoutePoints() {
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public FilterRoutePoints(FilterRouteListener listener, Route route) {
		this();
		handler = new HandlerFilterRoutePoints(listener);
		this.route = route;

		points = route.getPoints();
		finalPoints = new ArrayList<GeoPoint>();
	}

	public int getDivision() {
		return division;
	}

	public void setDivision(int division) {
		this.division = division;
	}

	public double getTolerance() {
		return tolerance;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	/**
	 * Returns before filtering completes; the result arrives later through handler.
	 */
	public void filterPointByBearing() {
		try {
			int numberThreads = 0;
			ExecutorService exec = Executors.newFixedThreadPool(maxThread);

			int sections = points.size() / division;
			if (points.size() % division > 0) {
				totalSections = sections + 1;
			} else {
				totalSections = sections;
			}
			array = new Object[totalSections];

			int start = 0;
			int end = 0;

			for (int i = 0; i < sections; i++) {
				numberThreads++;
				start = i * division;
				end = (division * i) + division;
				List<GeoPoint> sublist = new ArrayList<GeoPoint>(
						points.subList(start, end));

				exec.execute(new FilterRunnable(i, start, end, sublist));

			}

			// With 2500 points and division 1000 this is 2000, so the tail section covers the last
			// 500 points.
			start = points.size() - points.size() % division;

			// Fewer points than division make start 0, so nothing is submitted and numberThreads
			// stays 0.
			if (start > 0 && start < points.size()) {
				numberThreads++;
				List<GeoPoint> sublist = new ArrayList<GeoPoint>(points
						.subList(start, points.size()));
				exec.execute(new FilterRunnable(totalSections - 1, start, points
						.size(), sublist));
			}

			exec.shutdown();

			if (numberThreads == 0) {
				handler.sendMessage(handler.obtainMessage(0, route));
			}

		} catch (Exception e) {
			// On failure, such as a zero division or maxThread, only a warning is logged and the
			// listener is not called.
			Log.w(this.getClass().getSimpleName(),
					"Error filtering points");
		}
	}

	public double calculateSlope(GeoPoint start, GeoPoint end) {
		double result = 0;
		result = ((double) end.getLongitudeE6() - start.getLongitudeE6())
				/ ((double) end.getLatitudeE6() - start.getLatitudeE6());
		return result;
	}

	private class FilterRunnable implements Runnable {

		List<GeoPoint> result;
		private int start;
		private int end;
		private int position;

		public FilterRunnable(int position, int start, int end,
				List<GeoPoint> points) {
			this.position = position;
			this.start = start;
			this.end = end;
			this.result = points;
		}

		/**
		 * Here points is the enclosing field, not the constructor argument that became result, so
		 * indexes refer to the full list.
		 */
		public void run() {

			GeoPoint point;
			GeoPoint previousPoint;
			GeoPoint nextPoint;

			double m0;
			double m1;

			if (start != 0) {
				previousPoint = points.get(start - 1);
			} else {
				previousPoint = points.get(start);
			}

			// Example with tolerance 0.1: slopes of 2 into point i and 2.05 out of it differ by
			// 0.05, so point i+1 stays; 2 and 3 would remove it.
			for (int i = start; i < end; i = i + 2) {
				point = points.get(i);
				m0 = calculateSlope(previousPoint, point);
				previousPoint = point;

				// The route's final point has no successor, so it is only used as point i.
				if ((i + 1) < points.size()) {
					nextPoint = points.get(i + 1);
					m1 = calculateSlope(previousPoint, nextPoint);

					double diff = m0 - m1;
					if (!(diff <= tolerance) || !(diff >= -tolerance)) {
						result.remove(nextPoint);
					}
				}
			}

			// Sections finish on pool threads; the counter and the merge must not interleave.
			synchronized (FilterRoutePoints.this) {
				array[position] = result;
				index++;
				if (index == totalSections) {
					for (int i = 0; i < array.length; i++) {
						@SuppressWarnings("unchecked")
						List<GeoPoint> sublist = (List<GeoPoint>) array[i];
						finalPoints.addAll(sublist);
					}
					// The last point of points is appended after the merged sections unless they
					// already end with it.
					GeoPoint lastPoint = points.get(points.size() - 1);
					if (finalPoints.isEmpty()
							|| !lastPoint.equals(finalPoints.get(finalPoints.size() - 1))) {
						finalPoints.add(lastPoint);
					}
					route.setPoints(finalPoints);
					handler.sendMessage(handler.obtainMessage(0, route));
				}
			}

		}

	}

	/**
	 * Holds the listener weakly; if it has been collected, the filtered route is not delivered.
	 */
	static class HandlerFilterRoutePoints extends Handler {

		private final WeakReference<FilterRouteListener> mListener;

		HandlerFilterRoutePoints(FilterRouteListener listener) {
			mListener = new WeakReference<FilterRouteListener>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			FilterRouteListener listener = mListener.get();
			if (listener != null) {
				Route route = (Route) msg.obj;
				listener.filterRoute(route);
			}
		}
	}
}
