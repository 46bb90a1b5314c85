/*
 * Named region that can be picked in the autocomplete search and used as a map target. Its
 * position is stored as degrees but exchanged as microdegree GeoPoint values, converted in each
 * direction.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <P> Comunidad autonoma con el punto central al que se lleva el mapa </P>
 */
public class ComunidadAutonoma extends AutoCompleteTextViewObject implements IModel {

	private static final long serialVersionUID = 1L;

	private long id;

	private String nombre;

	private double latitud;

	private double longitud;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getLocationId() {
		// The location id is the same value as the row id.
		return id;
	}

	@Override
	public String getNombre() {
		return nombre;
	}

	@Override
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public GeoPoint getGeoPoint() {
		// Scales degrees up and truncates toward zero; 40.5 gives 40500000.
		return new GeoPoint((int) (latitud * 1E6), (int) (longitud * 1E6));
	}

	@Override
	public void setGeoPoint(int latitudeE6, int longitudeE6) {
		// Undoes getGeoPoint's scaling: 40500000 gives back 40.5.
		this.latitud = latitudeE6 / 1E6;
		this.longitud = longitudeE6 / 1E6;
	}
}
