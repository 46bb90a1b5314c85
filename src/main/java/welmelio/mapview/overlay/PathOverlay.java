/*
 * Draws a route on the map as a stroked path from a start point, through optional intermediate
 * points, to a finish point, with a small circle at each end. The first draw projects every point
 * to pixels in getPath and caches the pixel positions of the two end points. Later draws call
 * transformPath, which compares the current end-point pixels with the cached ones and either
 * shifts the existing path or rebuilds it. filterPointByBearing is a separate helper that thins a
 * point list by comparing slopes between neighbours with calculateSlope.
 */
package welmelio.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welmelio.mapview.OnMapEventListener;
import welmelio.mapview.QMapView;
import welmelio.mapview.util.Functions;

public class PathOverlay extends RouteOverlay implements OnMapEventListener{

	private Paint paint;
	private Path path;
	private GeoPoint startPoint;
	private GeoPoint finishPoint;
	private List<GeoPoint> pathPoints;
	private Point pathStartPoint;
	private Point pathEndPoint;
	private QMapView mapview;
	private float dx;
	private float dy;
	
	public PathOverlay(QMapView mapview, GeoPoint startPoint, GeoPoint finishPoint, 
			List<GeoPoint> pathPoints, int strokeColor) {
		this.mapview = mapview;
		this.startPoint = startPoint;
		this.finishPoint = finishPoint;
		this.pathPoints = pathPoints;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(strokeColor);
		paint.setAlpha(150);
		// The stroke is 4 dip converted to pixels for the map view's screen, drawn at alpha 150 of
		// 255.
		paint.setStrokeWidth(Functions.dipToPixels(mapview.getContext(), 4));
		paint.setStyle(Paint.Style.STROKE);
		mapview.setOnMapEventListener(this);
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		// Only the non-shadow pass draws, so the path is stroked once per frame.
		if (!shadow) {
			if(path == null){
				path = getPath(mv);
			} else {
				path = transformPath(mv);
			}
			canvas.drawPath(path, paint);
			super.draw(canvas, mv, false);
		}
	}

	private Path getPath(MapView map){
		Projection pr = map.getProjection();
		if(path == null){
			path = new Path();
			path.setFillType(Path.FillType.WINDING);
		} else {
			path.rewind();
		}
		Point pt = new Point();
		pathStartPoint = new Point();
		pathEndPoint = new Point();
		pr.toPixels(startPoint, pt);
		// pathStartPoint and pathEndPoint record where the ends sat when the path was built;
		// transformPath measures movement against them.
		pr.toPixels(startPoint, pathStartPoint);
		path.moveTo(pt.x, pt.y);
		path.addCircle(pt.x, pt.y, 2, Path.Direction.CCW);
		if(pathPoints != null){
			for(int i = 0; i < pathPoints.size(); i++){
				pr.toPixels(pathPoints.get(i), pt);
				path.lineTo(pt.x, pt.y);
			}
		}
		pr.toPixels(finishPoint, pt);
		pr.toPixels(finishPoint, pathEndPoint);
		// The finish end is drawn 5 pixels left of its projected point, while pathEndPoint keeps
		// the unshifted position.
		path.lineTo(pt.x - 5, pt.y);
		path.addCircle(pt.x - 5, pt.y, 2, Path.Direction.CCW);
		return path;
	}
	
	private Path transformPath(MapView map){
		Projection pr = map.getProjection();
		Point sPt = new Point();
		Point ePt = new Point();
		pr.toPixels(startPoint, sPt);
		pr.toPixels(finishPoint, ePt);
		// These are the ratios of the current start-to-finish pixel span to the cached one on each
		// axis, and a value of exactly 1 on either axis is taken as a pan. For example, cached
		// ends at (100,200) and (300,400) that are now at (110,190) and (310,390) give sx =
		// 200/200 = 1, so the path shifts by dx = 10 and dy = -10.
		float sx = ((float)ePt.x-sPt.x)/(pathEndPoint.x-pathStartPoint.x);
		float sy = ((float)ePt.y-sPt.y)/(pathEndPoint.y-pathStartPoint.y);
		if(sx == 1 || sy == 1){
			Log.i("PathOverlay", "moved");
			Matrix matrix = new Matrix();
			dx = sPt.x-pathStartPoint.x;
			dy = sPt.y-pathStartPoint.y;
			matrix.postTranslate(dx, dy);
			// The cached ends move with the path so that the next frame measures from here.
			pathStartPoint = sPt;
			pathEndPoint = ePt;
			path.transform(matrix);
			return path;
		} else {
			Log.i("PathOverlay", "resized");
			//borrar los puntos
			path = getPath(map);
			return path;
		}
	}
	
	public List<GeoPoint> filterPointByBearing(List<GeoPoint> geoPoints) {
		short similarity = 1000;
		Log.d("IMPORTANT TAG: ", "TIEMPO INICIO: " + Calendar.getInstance().getTime().toString());
		List<GeoPoint> newGeoPoints = new ArrayList<GeoPoint>();
		// Works on a copy, so the input list is left untouched; remove(Object) drops the first
		// equal element from the copy.
		newGeoPoints.addAll(geoPoints);
		try {
			GeoPoint prevGeoPoint = geoPoints.get(0);
			int parts = geoPoints.size() / similarity;
			for (int i = 0; i < parts; i++) {
				Log.d("IMPORTANT TAG: ", "TIEMPO INICIO " + i + ": " + Calendar.getInstance().getTime().toString());
				// Within each block of similarity points, steps by two, comparing the slope into
				// point j with the slope from j to j+1. Point j+1 is dropped when the two differ
				// by more than 0.1, and also when the difference is NaN.
				for (int j = i * similarity; j < (i * similarity) + similarity; j += 2) {
					GeoPoint geopoint1 = geoPoints.get(j);
					double slope1 = calculateSlope(prevGeoPoint, geopoint1);
					prevGeoPoint = geopoint1;
					if (j + 1 < geoPoints.size()) {
						GeoPoint geopoint = geoPoints.get(j + 1);
						double slope2 = calculateSlope(prevGeoPoint, geopoint);
						double diff = slope1 - slope2;
						if (!(diff <= 0.1) || !(diff >= -0.1)) {
							newGeoPoints.remove(geopoint);
						}
					}
				}
			}
			// Covers what remains after the whole blocks: with 2500 points the blocks end at 1998
			// and this loop starts at 1999, while with 500 points there are no blocks and it
			// starts at 0.
			int finStart = Math.max(0, geoPoints.size() - (geoPoints.size() % similarity) - 1);
			for (int j = finStart; j < geoPoints.size(); j += 2) {
				GeoPoint geopoint1 = geoPoints.get(j);
				double slope1 = calculateSlope(prevGeoPoint, geopoint1);
				prevGeoPoint = geopoint1;
				if (j + 1 < geoPoints.size()) {
					GeoPoint geopoint = geoPoints.get(j + 1);
					double slope2 = calculateSlope(prevGeoPoint, geopoint);
					double diff = slope1 - slope2;
					if (!(diff <= 0.1) || !(diff >= -0.1)) {
						newGeoPoints.remove(geopoint);
					}
				}
			}
			Log.d("IMPORTANT TAG: ", "TIEMPO FINAL: " + Calendar.getInstance().getTime().toString());
			Log.d("IMPORTANT TAG: ", "ANTES: " + geoPoints.size());
			Log.d("IMPORTANT TAG: ", "DESPUES: " + newGeoPoints.size());
		} catch (Exception ex) {
			// An empty input makes get(0) throw; the exception is logged and whatever the copy
			// holds is returned.
			Log.w(this.getClass().getSimpleName(), "Error filtering points");
		}
		return newGeoPoints;
	}
	
	public double calculateSlope(GeoPoint point1, GeoPoint point2){
		// This is the longitude change over the latitude change, in microdegrees. Because the
		// division is in double, equal latitudes give an infinite or NaN slope rather than an
		// exception.
		return (double)(point2.getLongitudeE6()-point1.getLongitudeE6()) / (point2.getLatitudeE6()-point1.getLatitudeE6());
	}

	@Override
	public void onZoomLevelChanged(int currentZoom) {
	}

	@Override
	public void onMapStoppedMoving(MapView map) {
	}

}
