/*
 * Holds one place as Gson reads it from JSON. Short JSON keys map to readable fields, and
 * coordinates are kept as text. The coordinate getters parse that text on every call. The Double
 * forms return degrees, and the E6 forms return degrees times a million as an int. All of them
 * fall back to 0 when the text is null or not a number. The local database id is separate from the
 * JSON data and moves only through getId and setId.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

public class Area implements IModel, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Gson fills each field from the short key in its annotation, so JSON "mun" lands in
	 * municipio.
	 */
	@SerializedName("comC")
	public String       comunidadAutonomaCod;
	@SerializedName("mun")
	public String       municipio;
    @SerializedName("pais")
	public String       pais;
	@SerializedName("pob")
	public String       poblacion;
    @SerializedName("provC")
	public String       codProvincia;
    /**
     * JSON "x" holds the longitude and "y" the latitude, both as strings rather than numbers.
     */
    @SerializedName("x")
    public String       longitud;
    @SerializedName("y")
    public String       latitud;

	private long idDB;

	/**
	 * The text fields start as empty strings, but longitud and latitud stay null, so every numeric
	 * coordinate getter returns 0 until they are set.
	 */
	public Area() {
        super();
        municipio             = "";
        pais                  = "";
        poblacion             = "";
        comunidadAutonomaCod  = "";
        codProvincia		  = "";
	}

	public String getComunidadAutonomaCod() {
		return comunidadAutonomaCod;
	}

	public void setComunidadAutonomaCod(String comunidadAutonomaCod) {
		this.comunidadAutonomaCod = comunidadAutonomaCod;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCodProvincia() {
		return codProvincia;
	}

	public void setCodProvincia(String codProvincia) {
		this.codProvincia = codProvincia;
	}

	public String getPoblacion() {
		return poblacion;
	}

	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

    public String getLongitud() {
        return this.longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * Returns 0 both for null and for text that Double.parseDouble rejects, so a 0 result can't be
     * told apart from a real longitude of 0; "-3.5" gives -3.5.
     */
    public double getLongitudDouble() {
        double longitud = 0;

        try {
            longitud = Double.parseDouble(this.getLongitud());
        }catch(NumberFormatException | NullPointerException e) {

        }
        return longitud;
    }

    public String getLatitud() {
        return this.latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public double getLatitudDouble() {
        double latitud = 0;

        try {
            latitud = Double.parseDouble(this.getLatitud());
        }catch(NumberFormatException | NullPointerException e) {

        }
        return latitud;
    }
	
	@Override
	public long getId() {
		return this.idDB;
	}

	@Override
	public void setId(long l) {
		this.idDB = l;
	}

    /**
     * The cast truncates toward zero and saturates at the int limits; "40.5" gives 40500000 and
     * "-3.25" gives -3250000, the integer form that setGeoPoint in AutoCompleteTextViewObject
     * takes.
     */
    public int getLatitudE6() {
        int latitudE6 = 0 ;
        try {
            latitudE6 = (int) (Double.parseDouble(this.getLatitud()) *1E6);
        }catch(NumberFormatException | NullPointerException e){}
        return latitudE6;
    }

    /**
     * Same conversion applied to longitud, also yielding 0 for missing or unreadable text.
     */
    public int getLongitudE6() {
        int longitudE6 = 0;
        try {
            longitudE6 = (int) (Double.parseDouble(this.getLongitud()) *1E6);
        }catch(NumberFormatException | NullPointerException e){}
        return longitudE6;
    }
	
}
