/*
 * Thins out the point list of every route in a DirectionsResponse, one route at a time. Each route
 * is split into sections of `division` points, and the sections are filtered in parallel on a
 * fixed thread pool. The FilterRunnable that finishes last merges the sections back into the
 * route. It then posts to handlerNextRoute to filter the next route, or, after the final route,
 * posts the whole response to `handler`, whose listener receives it on the thread that created
 * this object.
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

import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;

public class FilterResponsePoints {

	/**
	 * Each section's filtered list is stored at its position, so the merge keeps route order
	 * whatever order the sections finish in.
	 */
	private Object[] array;
	private DirectionsResponse response;
	private List<GeoPoint> finalPoints;
	private int division = 1000;
	private double tolerance = .1;
	private int maxThread = 5;
	private int index;
	private int totalSections;
	private Handler handler;
	private int indexRoute;
	/**
	 * Built in the private constructor, so the second and later routes are started on the looper
	 * of the constructing thread, not on a pool thread.
	 */
	private Handler handlerNextRoute;

	private FilterResponsePoints() {
		handlerNextRoute = new HandlerFilterNextRoute(this);
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public DirectionsResponse getResponse() {
		return response;
	}

	public void setResponse(DirectionsResponse response) {
		this.response = response;
	}

	public FilterResponsePoints(FilterRouteListener listener,
			DirectionsResponse response) {
		this();
		handler = new HandlerFilterRoutePoints(listener);
		this.response = response;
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

	public void filterPointByBearing() {
		indexRoute = 0;
		filterCurrentRoute();
	}

	// Filters the route at indexRoute; the following routes are chained through handlerNextRoute.
	private void filterCurrentRoute() {
		try {
			// Counts submitted sections. A route shorter than division (e.g. 500 points with
			// division 1000) submits none, because the tail start below is 0; the route is then
			// left unfiltered and advanced here, since no runnable will reach the merge.
			int numberThreads = 0;
			index = 0;
			totalSections = 0;

			ExecutorService exec = Executors.newFixedThreadPool(maxThread);

			// Example: 2500 points with division 1000 give sections 2 and totalSections 3; the
			// tail start below is then 2500 - 500 = 2000.
			int sections = response.getRoutes().get(indexRoute).getPoints()
					.size()
					/ division;

			if (response.getRoutes().get(indexRoute).getPoints().size()
					% division > 0) {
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
				List<GeoPoint> sublist = new ArrayList<GeoPoint>(response
						.getRoutes().get(indexRoute).getPoints()
						.subList(start, end));
				exec.execute(new FilterRunnable(i, start, end, sublist));
			}

			start = response.getRoutes().get(indexRoute).getPoints().size()
					- response.getRoutes().get(indexRoute).getPoints().size()
					% division;

			if (start > 0 && totalSections > sections) {
				numberThreads++;
				List<GeoPoint> sublist = new ArrayList<GeoPoint>(response
						.getRoutes().get(indexRoute).getPoints()
						.subList(start, response.getRoutes().get(indexRoute)
								.getPoints().size()));
				exec.execute(new FilterRunnable(totalSections - 1, start,
						response.getRoutes().get(indexRoute).getPoints().size(),
						sublist));
			}

			// shutdown does not wait: queued sections still run, so this method returns before
			// filtering is done.
			exec.shutdown();

			if (numberThreads == 0) {
				if (indexRoute < response.getRoutes().size() - 1) {
					indexRoute++;
					handlerNextRoute.sendEmptyMessage(0);
				} else {
					handler.sendMessage(handler.obtainMessage(0, response));
				}
			}

		} catch (Exception e) {
			// Any failure here, such as a division of zero or an empty route list, is only logged,
			// and no message is sent.
			Log.w(this.getClass().getSimpleName(),
					"Error filtering points");
		}
	}

	/**
	 * Longitude change over latitude change in microdegrees; equal latitudes give an infinite
	 * slope, and coincident points give NaN.
	 */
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

		public void run() {

			double m0;
			double m1;

			try {
				GeoPoint previousPoint = null;
				// For later sections, the previous point is the last point before the section in
				// the unfiltered route, so the first slope spans the boundary.
				if (start != 0) {
					previousPoint = response.getRoutes().get(indexRoute)
							.getPoints().get(start - 1);
				} else {
					previousPoint = response.getRoutes().get(indexRoute)
							.getPoints().get(start);
				}

				// Steps by two and tests only point i+1. Example: previous (lat 0, lon 0), point
				// (1000, 1000), next (2000, 1500) give m0 1 and m1 0.5; the difference 0.5 exceeds
				// the default 0.1, so the next point is removed from result.
				for (int i = start; i < end; i = i + 2) {
					GeoPoint point = response.getRoutes().get(indexRoute)
							.getPoints().get(i);
					m0 = calculateSlope(previousPoint, point);
					previousPoint = point;

					if ((i + 1) < response.getRoutes().get(indexRoute)
							.getPoints().size()) {
						GeoPoint nextPoint = response.getRoutes()
								.get(indexRoute).getPoints().get(i + 1);
						m1 = calculateSlope(previousPoint, nextPoint);

						double diff = m0 - m1;

						// The negated comparisons make a NaN difference count as out of tolerance
						// too.
						if (!(diff <= tolerance) || !(diff >= -tolerance)) {
							result.remove(nextPoint);
						}
					}
				}
			} catch (Exception e) {
				// The section is still stored and counted below, so one failure does not stop the
				// merge.
				e.printStackTrace();
			}

			// Sections finish on pool threads; the counter and the merge must not interleave.
			synchronized (FilterResponsePoints.this) {
				array[position] = result;
				index++;
				if (index == totalSections) {
					for (int i = 0; i < array.length; i++) {
						@SuppressWarnings("unchecked")
						List<GeoPoint> sublist = (List<GeoPoint>) array[i];
						finalPoints.addAll(sublist);
					}
					// The route's last point is appended after the merged sections unless they
					// already end with it.
					GeoPoint lastPoint = response.getRoutes().get(indexRoute).getPoints()
							.get(response.getRoutes().get(indexRoute).getPoints()
									.size() - 1);
					// The last point can be dropped when it lies at an odd offset in its section,
					// e.g. index 2499 of 2500 at offset 499 in the tail section from 2000.
					if (finalPoints.isEmpty()
							|| !lastPoint.equals(finalPoints.get(finalPoints.size() - 1))) {
						finalPoints.add(lastPoint);
					}
					response.getRoutes().get(indexRoute).setPoints(finalPoints);

					if (indexRoute < response.getRoutes().size() - 1) {
						// The old list now belongs to the finished route; reusing it would append
						// the next route's points to it.
						finalPoints = new ArrayList<GeoPoint>();
						indexRoute++;
						handlerNextRoute.sendEmptyMessage(0);
					} else {
						handler.sendMessage(handler.obtainMessage(0, response));
					}
				}
			}
		}
	}

	/**
	 * If the listener has been collected, the finished response is dropped.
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
				DirectionsResponse response = (DirectionsResponse) msg.obj;
				listener.filterResponse(response);
			}
		}
	}

	static class HandlerFilterNextRoute extends Handler {

		private final WeakReference<FilterResponsePoints> mFilter;

		HandlerFilterNextRoute(FilterResponsePoints filter) {
			mFilter = new WeakReference<FilterResponsePoints>(filter);
		}

		@Override
		public void handleMessage(Message msg) {
			FilterResponsePoints filter = mFilter.get();
			if (filter != null) {
				filter.filterCurrentRoute();
			}
		}
	}

}
