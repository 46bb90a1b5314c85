/*
 * Map clustering object that also carries a current Punto and Area, both null until set. The first
 * constructor passes position, title, snippet and object list straight to the base class. The copy
 * constructor places a new object at another position with its own object list, taking title,
 * snippet, Punto and Area from the given object, which must be non-null. The Punto and Area are
 * shared references, so changing one through either object shows in both.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import java.util.List;

import welmelio.mapview.clustering.MapObject;

public class MapObjectRestriccion extends MapObject implements IMapObjectIncidencia {
	private Punto puntoActual;
	private Area areaActual;
	
	public MapObjectRestriccion(
			GeoPoint gp,
			String title,
			String snippet,
			List<Object> objetos ) {
		super(gp, title, snippet, objetos);
	}	

	public MapObjectRestriccion(
			GeoPoint gp,
			MapObjectRestriccion clone,
			List<Object> objetos ) {
		this(gp, clone.getTitle(), clone.getSnippet(), objetos);
		puntoActual = clone.getPuntoActual();
		areaActual = clone.getAreaActual();
	}	

	
	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#getPuntoActual()
	 */
	@Override
	public Punto getPuntoActual() {
		return puntoActual;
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
		return areaActual;
	}
	
	/* (non-Javadoc)
	 * @see es.welmelio.dgt.model.IMapObjectIncidencia#setAreaActual(es.welmelio.dgt.model.Area)
	 */
	@Override
	public void setAreaActual(Area areaActual) {
		this.areaActual = areaActual;
	}
	
	
	
	@Override
	public List<Object> getObjects() {
		return super.getObjects();
	}

}
