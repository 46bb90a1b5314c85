/*
 * Location record filled by Gson, with short JSON keys mapped onto the public fields through
 * SerializedName. Every value, coordinates included, is kept as text. The numeric getters parse
 * latitude (key y) and longitude (key x) on demand and return 0 when the text is null or not a
 * number. The E6 getters scale degrees by one million and truncate toward zero, so "40.5" gives
 * 40500000 and "-3.25" gives -3250000.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

public class Punto implements IModel, Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Local database id behind getId and setId. It has no SerializedName, so Gson matches it only
	 * by its own field name.
	 */
	private long idDB;
	
	@SerializedName("car")
	public String carretera;
	
	@SerializedName("hac")
	public String hacia;
	
	@SerializedName("mun")
	public String municipio;
	
	@SerializedName("pob")
	public String poblacion;
	
	@SerializedName("provC")
	public String codProvincia;
	
	@SerializedName("sen")
	public String sentido;
	
	@SerializedName("pk")
	public String pk;
	
	@SerializedName("y")
	public String latitud;
	
	@SerializedName("x")
	public String longitud;	
	
	@SerializedName("prec")
	public String precision;
	
	/**
	 * Text fields start empty rather than null, but latitud and longitud stay null. That is why
	 * each parser catches NullPointerException as well as NumberFormatException.
	 */
	public Punto() {
		carretera = "";
		hacia = "";
		municipio = "";
		pk = "";
		poblacion = "";
		precision = "";
		codProvincia = "";
		sentido = "";
	}
	
	public String getCodProvincia() {
		return codProvincia;
	}

	public void setCodProvincia(String codProvincia) {
		this.codProvincia = codProvincia;
	}

	public String getMunicipio() {
		return municipio;
	}
	
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getPoblacion() {
		return poblacion;
	}

	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

	public String getCarretera() {
		return carretera;
	}
	
	public void setCarretera(String carretera) {
		this.carretera = carretera;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
	
	public String getSentido() {
		return sentido;
	}
	
	public void setSentido(String sentido) {
		this.sentido = sentido;
	}
	
	public String getHacia() {
		return hacia;
	}

	public void setHacia(String hacia) {
		this.hacia = hacia;
	}

	public String getLongitud() {
		return longitud;
	}
	
	/**
	 * A fallback result of 0 cannot be told apart from a real zero longitude.
	 */
	public double getLongitudDouble() {
		double out = 0;
		try {
			out = Double.parseDouble(getLongitud());
		} catch(NumberFormatException | NullPointerException nfe) {}
		return out;
	}
	
	public void setLongitud(String x) {
		this.longitud = x;
	}

	public String getLatitud() {
		return latitud;
	}
	
	public void setLatitud(String y) {
		this.latitud = y;
	}

	public double getLatitudDouble() {
		double out = 0;
		try {
			out = Double.parseDouble(getLatitud());
		} catch(NumberFormatException | NullPointerException nfe) {}
		return out;
	}
	
	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public long getId() {
		return idDB;
	}
	
	public void setId(long id) {
		this.idDB = id;
	}
	
	/**
	 * The int cast drops any fraction below one microdegree instead of rounding.
	 */
	public int getLatitudE6() {
		int out = 0;
		try {
			out = (int) (Double.parseDouble(getLatitud()) * 1E06);
		} catch(NumberFormatException | NullPointerException nfe) {}
		return out;
	}
	
	public int getLongitudE6() {
		int out = 0;
		try {
			out = (int) (Double.parseDouble(getLongitud()) * 1E06);
		} catch(NumberFormatException | NullPointerException nfe) {}
		return out;
	}
}
