/*
 * Shared by incident and works markers: a current point, a current area, and the objects grouped
 * under a marker.
 */
package es.welmelio.dgt.model;

import java.util.List;

public interface IMapObjectIncidencia {

    public Punto getPuntoActual();

    public void setPuntoActual(Punto puntoActual);

    public Area getAreaActual();

    public void setAreaActual(Area areaActual);

    public List<Object> getObjects();
}
