/*
 * Holds four lists of filter strings, under meteorologicas, retenciones, eventos and obras, all
 * starting empty rather than null. Getters hand out the live lists, so a caller adding to one
 * changes the filter itself; setters replace a list whole. The id methods satisfy IModel but keep
 * nothing, and getId always returns 0.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <P> Modelo que define la estructura de los filtros de
 *           incidencias </P>
 */
public class FiltrosIncidencia implements IModel, Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> meteorologicas;
	private List<String> retenciones;
	private List<String> eventos;
	private List<String> obras;

	public FiltrosIncidencia() {
		this.meteorologicas = new ArrayList<String>();
		this.retenciones    = new ArrayList<String>();
		this.eventos        = new ArrayList<String>();
		this.obras          = new ArrayList<String>();
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public void setId(long l) { /* Do nothing */

	}

    public List<String> getMeteorologicas() {
        return this.meteorologicas;
    }

    public void setMeteorologicas(List<String> meteorologicas) {
        this.meteorologicas = meteorologicas;
    }

    public List<String> getRetenciones() {
        return this.retenciones;
    }

    public void setRetenciones(List<String> retenciones) {
        this.retenciones = retenciones;
    }

    public List<String> getEventos() {
        return this.eventos;
    }

    public void setEventos(List<String> eventos) {
        this.eventos = eventos;
    }

    public List<String> getObras() {
        return this.obras;
    }

    public void setObras(List<String> obras) {
        this.obras = obras;
    }	
	
}
