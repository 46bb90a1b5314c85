/*
 * Base for autocomplete entries: subclasses give a location id, a name, and a map point set from
 * coordinates in millionths of a degree.
 */
package es.welmelio.dgt.model;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public abstract class AutoCompleteTextViewObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract long getLocationId();

    public abstract GeoPoint getGeoPoint();

    public abstract void setGeoPoint(int latitudeE6, int longitudeE6);

    public abstract String getNombre();

    public abstract void setNombre(String nombre);

}
