/*
 * Wraps a list of Radar objects as one model with no identity: getId always returns 0 and setId
 * does nothing. The list constructor and the setter keep the given reference.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class Radares implements IModel, Serializable {
	
	private final static long serialVersionUID = 1L;

	private List<Radar> radares = new ArrayList<Radar>();

	public Radares() {}
	
	public Radares(List<Radar> radares) {
		this.radares = radares;
	}
	
	public long getId() {
		return 0;
	}

	public void setId(long id) {		
	}
	
	public List<Radar> getRadares() {
		return radares;
	}

	public void setRadares(List<Radar> radares) {
		this.radares = radares;
	}	
}
