/*
 * Models one incident event whose fields Gson fills from the JSON keys named in the annotations,
 * plus a local database id that only getId and setId touch. The constructor starts every text
 * field as an empty string and every array or list as an empty instance. getNivelEnum turns the
 * free-text level into a Constants.NivelIncidencia.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import es.welmelio.dgt.util.Constants;
import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <P> Modelo que define un suceso de una incidencia </P>
 */
public class Suceso implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local storage key, kept apart from idSuceso, which carries the JSON "id" string; getId and
	 * setId read and write this field, not idSuceso.
	 */
	private long idDB;
	@SerializedName("id")
	public String idSuceso;
	@SerializedName("version")
	public String version;
	@SerializedName("categoria")
	public String categoria;
	@SerializedName("caracter")
	public String caracter;
	@SerializedName("tipo")
	public String tipo;
	@SerializedName("subtipo")
	public String subtipo;
	@SerializedName("nivel")
	public String nivel;
	@SerializedName("icono")
	public String icono;
	@SerializedName("singularidad")
	public String singularidad;
	@SerializedName("fechahora_ini")
	public String fechaHoraIni;
	@SerializedName("fechahora_fin")
	public String fechaHoraFin;
	@SerializedName("localizacion")
	public String nombreLocalizacion;
	@SerializedName("causas")
	public String[] causas;
	@SerializedName("vialidades")
	public String[] vialidades;
	@SerializedName("puntos")
	public List<Punto> puntos;
	@SerializedName("areas")
	public List<Area> areas;

	/**
	 * Gson calls this no-argument constructor before filling fields, so a key missing from the
	 * JSON keeps the empty value set here instead of null.
	 */
	public Suceso() {
		idSuceso = "";
		version = "";
		categoria = "";
		caracter = "";
		tipo = "";
		subtipo = "";
		nivel = "";
		icono = "";
		singularidad = "";
		fechaHoraIni = "";
		fechaHoraFin = "";
		nombreLocalizacion = "";
		causas = new String[0];
		vialidades = new String[0];
		puntos = new ArrayList<Punto>();
		areas = new ArrayList<Area>();
	}

	@Override
	public long getId() {
		return idDB;
	}

	@Override
	public void setId(long id) {
		this.idDB = id;
	}

	/**
	 * Nivel por su texto (NEGRO, ROJO, ..., "NO APLICA"); OTRO si no es ninguno.
	 */
	public Constants.NivelIncidencia getNivelEnum() {
		// Compares each constant's displayName with nivel, ignoring case, and returns the first
		// match; for example, nivel "rojo" matches a constant whose displayName is "ROJO".
		for (Constants.NivelIncidencia nivelIncidencia : Constants.NivelIncidencia.values()) {
			if (nivelIncidencia.displayName().equalsIgnoreCase(nivel)) {
				return nivelIncidencia;
			}
		}
		// Reached when nothing matches, including when nivel is null, since equalsIgnoreCase(null)
		// is false.
		return Constants.NivelIncidencia.OTRO;
	}

	public String getIdSuceso() {
		return idSuceso;
	}

	public void setIdSuceso(String idSuceso) {
		this.idSuceso = idSuceso;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getCaracter() {
		return caracter;
	}

	public void setCaracter(String caracter) {
		this.caracter = caracter;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getSubtipo() {
		return subtipo;
	}

	public void setSubtipo(String subtipo) {
		this.subtipo = subtipo;
	}

	public String getNivel() {
		return nivel;
	}

	public void setNivel(String nivel) {
		this.nivel = nivel;
	}

	public String getIcono() {
		return icono;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public String getSingularidad() {
		return singularidad;
	}

	public void setSingularidad(String singularidad) {
		this.singularidad = singularidad;
	}

	public String getFechaHoraIni() {
		return fechaHoraIni;
	}

	public void setFechaHoraIni(String fechaHoraIni) {
		this.fechaHoraIni = fechaHoraIni;
	}

	public String getFechaHoraFin() {
		return fechaHoraFin;
	}

	public void setFechaHoraFin(String fechaHoraFin) {
		this.fechaHoraFin = fechaHoraFin;
	}

	public String getNombreLocalizacion() {
		return nombreLocalizacion;
	}

	public void setNombreLocalizacion(String nombreLocalizacion) {
		this.nombreLocalizacion = nombreLocalizacion;
	}

	/**
	 * Returns the array itself, so writes into it change this suceso.
	 */
	public String[] getCausas() {
		return causas;
	}

	public void setCausas(String[] causas) {
		this.causas = causas;
	}

	public String[] getVialidades() {
		return vialidades;
	}

	public void setVialidades(String[] vialidades) {
		this.vialidades = vialidades;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this suceso.
	 */
	public List<Punto> getPuntos() {
		return puntos;
	}

	/**
	 * Stores the given reference as it is; passing null replaces the empty list set by the
	 * constructor.
	 */
	public void setPuntos(List<Punto> puntos) {
		this.puntos = puntos;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}
}
