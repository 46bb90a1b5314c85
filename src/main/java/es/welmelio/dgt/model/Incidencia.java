/*
 * Holds one incident as read by Gson: a text id from the JSON and its list of Suceso entries, plus
 * a separate numeric database id reached through getId and setId. The constructor sets every
 * field, so a new instance has an empty id string and an empty list rather than nulls.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <P> Modelo que define la estructura de la incidencia </P>
 */

public class Incidencia implements IModel, Serializable {

	private static final long serialVersionUID = 1L;
	public long               idDB;
    /**
     * JSON "id" goes to this text field, not to idDB, which is what getId returns.
     */
    @SerializedName("id")
	public String             idIncidencia;
    /**
     * The JSON key "suc" holds the list of Suceso entries.
     */
    @SerializedName("suc")
    public List<Suceso> sucesos;

	public Incidencia() {
        super();
        idDB           = 0;
        idIncidencia   = "";
        sucesos		   = new ArrayList<Suceso>();
	}

	@Override
	public long getId() {
		return this.idDB;
	}

	@Override
	public void setId(long l) {
		this.idDB = l;
	}

	public List<Suceso> getSucesos() {
		return this.sucesos;
	}

	public void setSucesos(List<Suceso> sucesos) {
		this.sucesos = sucesos;
	}

	public String getIdIncidencia() {
		return this.idIncidencia;
	}

	public void setIdIncidencia(String idIncidencia) {
		this.idIncidencia = idIncidencia;
	}
}
