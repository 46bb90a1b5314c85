/*
 * Plain holder for six string fields with getters and setters. None is initialized, so an unset
 * field reads as null. It has no identity: getId always returns 0 and setId discards its argument.
 * Unlike Punto, Radar, Radares and Provincias, it does not implement Serializable.
 */
package es.welmelio.dgt.model;

import welmelio.proyect.zero.model.IModel;

public class Tramo implements IModel {

	private String pkInicial;	
	
	private String pkFinal;	
	
	private String localizacionInicial;	
	
	private String localizacionFinal;	
	
	private String sentido;	
	
	private String carretera;

	public String getPkInicial() {
		return pkInicial;
	}

	public void setPkInicial(String pkInicial) {
		this.pkInicial = pkInicial;
	}

	public String getPkFinal() {
		return pkFinal;
	}

	public void setPkFinal(String pkFinal) {
		this.pkFinal = pkFinal;
	}

	public String getLocalizacionInicial() {
		return localizacionInicial;
	}

	public void setLocalizacionInicial(String localizacionInicial) {
		this.localizacionInicial = localizacionInicial;
	}

	public String getLocalizacionFinal() {
		return localizacionFinal;
	}

	public void setLocalizacionFinal(String localizacionFinal) {
		this.localizacionFinal = localizacionFinal;
	}

	public String getSentido() {
		return sentido;
	}

	public void setSentido(String sentido) {
		this.sentido = sentido;
	}

	public String getCarretera() {
		return carretera;
	}

	public void setCarretera(String carretera) {
		this.carretera = carretera;
	}

	public long getId() {
		return 0;
	}

	public void setId(long id) {
	}	
}
