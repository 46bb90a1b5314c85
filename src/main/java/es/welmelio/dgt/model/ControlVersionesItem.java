/*
 * Model stored in the database under _id and passed as Serializable. Its String fields start as
 * empty text, so getters return "" rather than null until set, and hasUrl() tells whether a
 * download address was supplied.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * Version de uno de los ficheros de datos: id_tipo "1".."6" (ver ControlVersiones), fecha, url del
 * fichero, y minutos hasta la siguiente comprobacion (time_to_update) y de validez (ttl).
 */
public class ControlVersionesItem implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id, distinct from id_tipo, which names the file type.
	 */
	private long _id;

	private String id_tipo;

	private String date;

	private String tipo;

	private String url;

	/**
	 * Not set by the constructor, so time_to_update and ttl are 0 until assigned.
	 */
	private long time_to_update;

	private long ttl;

	public ControlVersionesItem() {
		this.id_tipo = "";
		this.date = "";
		this.tipo = "";
		this.url = "";
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		this._id = id;
	}

	public String getId_tipo() {
		return id_tipo;
	}

	public void setId_tipo(String id_tipo) {
		this.id_tipo = id_tipo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean hasUrl() {
		// True only for non-null, non-empty text; the constructor's empty default gives false.
		return url != null && !url.equals("");
	}

	public long getTime_to_update() {
		return time_to_update;
	}

	public void setTime_to_update(long time_to_update) {
		this.time_to_update = time_to_update;
	}

	public long getTtl() {
		return ttl;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}
}
