/*
 * Incident marker for the clustered map that also carries a current point and area. The copy
 * constructor takes a new position and object list but reuses another marker's title, snippet,
 * point and area. getObjects exposes MapObject's grouped objects through IMapObjectIncidencia.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import java.util.List;

import welmelio.mapview.clustering.MapObject;

public class MapObjectIncidencia extends MapObject implements IMapObjectIncidencia {

	/**
	 * Both start null and are set only by the setters or copied by the second constructor.
	 */
	private Punto puntoActual;
	private Area areaActual;

	public MapObjectIncidencia(GeoPoint geoPoint, String title, String snippet, List<Object> objects) {
		super(geoPoint, title, snippet, objects);
	}


	/**
	 * The point and area are copied as references, so both markers share the same Punto and Area
	 * objects.
	 */
	public MapObjectIncidencia(GeoPoint geoPoint, MapObjectIncidencia mapView, List<Object> objects) {
		this(geoPoint, mapView.getTitle(), mapView.getSnippet(), objects);
		this.puntoActual = mapView.getPuntoActual();
		this.areaActual = mapView.getAreaActual();
	}

	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#getPuntoActual()
	 */
	@Override
    public Punto getPuntoActual() {
		return this.puntoActual;
	}

	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#setPuntoActual(es.welmelio.dgt.model.Punto)
	 */
	@Override
    public void setPuntoActual(Punto puntoActual) {
		this.puntoActual = puntoActual;
	}

	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#getAreaActual()
	 */
	@Override
    public Area getAreaActual() {
		return this.areaActual;
	}

	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#setAreaActual(es.welmelio.dgt.model.Area)
	 */
	@Override
    public void setAreaActual(Area areaActual) {
		this.areaActual = areaActual;
	}

	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#getObjects()
	 */
	@Override
    public List<Object> getObjects() {
		// Delegates to MapObject, so the interface method returns the same list the base class
		// holds.
		return super.getObjects();
	}


}
