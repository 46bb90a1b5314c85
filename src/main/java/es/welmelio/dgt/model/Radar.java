/*
 * Radar record with coordinates held as doubles and its road, direction, province id and pk held
 * as text. Two ids coexist: getId and setId use the local long _id, while getIdRadar and
 * setIdRadar use the string id. comparadorRadar sorts by road name ignoring case, then by pk read
 * as a number.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

import welmelio.proyect.zero.model.IModel;

public class Radar implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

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
	 * pk and provinciaID are not initialized and stay null until set.
	 */
	public Radar() {
		this.id = "";
		this.carretera = "";
		this.sentido = "";
		this.latitud = 0.0;
		this.longitud = 0.0;
	}

	/**
	 * For example, "a-6" ties with "A-6", and pk "12.5" then sorts before "100", unlike string
	 * order. If either pk is null or not numeric, the exception is swallowed and the pair stays
	 * tied at 0. A null carretera is not caught.
	 */
	public static final Comparator<Radar> comparadorRadar = new Comparator<Radar>() {
		@Override
		public int compare(Radar radar1, Radar radar2) {
			int out = radar1.getCarretera().toUpperCase()
					.compareTo(radar2.getCarretera().toUpperCase());
			if (out == 0) {
				try {
					out = Float.valueOf(radar1.getPk()).compareTo(
							Float.valueOf(radar2.getPk()));
				} catch (NumberFormatException nfe) {
				} catch (NullPointerException npe) {
				}
			}
			return out;
		}
	};
	
	public long getId() {
		return _id;
	}

	public void setId(long id) {
		this._id = id;
	}

	public String getIdRadar() {
		return id;
	}	

	public void setIdRadar(String id) {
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

	/**
	 * Truncates toward zero, so 40.5 gives 40500000.
	 */
	public int getLatitudE6() {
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
	
}
