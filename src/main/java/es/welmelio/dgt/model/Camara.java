/*
 * Model for one traffic camera, filled by Gson (the JSON key provincia goes into provinciaID) and
 * stored in the database under _id. The no-argument constructor sets every String field to empty
 * text, so fields that parsing leaves unset hold "" rather than null. comparadorCamara gives a
 * stable order by road, then kilometre point, for sorting camera collections.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

import welmelio.proyect.zero.model.IModel;

public class Camara implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id, read by getId/setId; id below is the camera's own code, read by getIdCamara.
	 */
	private long _id;

	private String id;

	private String carretera;

	private String sentido;

	@SerializedName("provincia")
	private String provinciaID;

	private String pk;

	private double latitud;

	private double longitud;

	/**
	 * URL completa de la imagen de la camara.
	 */
	private String imagen;

	private String fecha;

	public Camara() {
		this.id = "";
		this.carretera = "";
		this.sentido = "";
		this.provinciaID = "";
		this.pk = "";
		this.imagen = "";
		this.fecha = "";
	}

	/**
	 * Como Radar.comparadorRadar: carretera sin mayusculas, luego pk como numero; un pk que no es
	 * numero se compara como texto y luego por id. Serializable porque ordena los conjuntos de Camaras.
	 */
	public static final Comparator<Camara> comparadorCamara = new CamaraComparator();

	static class CamaraComparator implements Comparator<Camara>, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Camara camara1, Camara camara2) {
			// Road names compared upper-cased, so "a-6" and "A-6" tie and fall through to pk.
			int out = camara1.getCarretera().toUpperCase()
					.compareTo(camara2.getCarretera().toUpperCase());
			if (out == 0) {
				try {
					// Numeric comparison keeps "25" before "100.5", which plain text order would
					// reverse.
					out = Float.valueOf(camara1.getPk()).compareTo(
							Float.valueOf(camara2.getPk()));
				} catch (NumberFormatException nfe) {
					// Used when either pk is not a number; id then breaks ties, which only happens
					// on this branch, so equal numeric pks compare as 0.
					out = camara1.getPk().compareTo(camara2.getPk());
					if (out == 0) {
						out = camara1.getIdCamara().compareTo(camara2.getIdCamara());
					}
				}
			}
			return out;
		}
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		this._id = id;
	}

	public String getIdCamara() {
		return id;
	}

	public void setIdCamara(String id) {
		this.id = id;
	}

	public String getCarretera() {
		return carretera;
	}

	public void setCarretera(String carretera) {
		this.carretera = carretera;
	}

	public String getSentido() {
		return sentido;
	}

	public void setSentido(String sentido) {
		this.sentido = sentido;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public int getLatitudE6() {
		// Degrees to microdegrees, truncated toward zero: 40.5 gives 40500000 and -3.25 gives
		// -3250000.
		return (int) (latitud * 1E06);
	}

	public int getLongitudE6() {
		return (int) (longitud * 1E06);
	}

	public String getProvinciaID() {
		return provinciaID;
	}

	public void setProvinciaID(String provincia) {
		this.provinciaID = provincia;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}
