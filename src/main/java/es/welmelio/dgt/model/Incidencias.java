/*
 * Wraps a list of Incidencia so the whole set can be passed or stored as one serializable model.
 * The no-argument constructor starts an empty list, while the other keeps the caller's list
 * itself, so later changes to it show here.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <p> Modelo que define el conjunto de incidencias </p>
 */
public class Incidencias implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	private List<Incidencia> incidencias;

	public Incidencias() {
		this.incidencias = new ArrayList<Incidencia>();
	}

	public Incidencias(List<Incidencia> incidencias) {
		this.incidencias = incidencias;
	}

	@Override
	public long getId() {
		// There is no id of its own: this is always 0 and setId discards its argument.
		return 0;
	}

	@Override
	public void setId(long l) { /* Do nothing */
	}

	public List<Incidencia> getIncidencias() {
		return this.incidencias;
	}

	public void setIncidencias(List<Incidencia> incidencias) {
		this.incidencias = incidencias;
	}
}
