package es.welmelio.dgt.model;

import java.io.Serializable;

/**
 * Aviso de proximidad a un punto o area de un suceso. action es la accion sin el sufijo del punto.
 */
public class NearProximityAlert implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum TypeAlert {
		AREA
	}

	private TypeAlert typeAlert;

	private String idSuceso;

	private long id;

	private String action;

	private int latitudeE6;

	private int longitudeE6;

	public NearProximityAlert(TypeAlert typeAlert, String idSuceso, long id, String action, int latitudeE6, int longitudeE6) {
		this.typeAlert = typeAlert;
		this.idSuceso = idSuceso;
		this.id = id;
		this.action = action;
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public String getAction() {
		return action;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
