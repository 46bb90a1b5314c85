package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class ControlVersiones implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * These are the values of getId_tipo that setItems uses to decide which field each item goes
	 * to.
	 */
	public static final String RADARES_ID_TIPO        = "1";
	public static final String CAMARAS_ID_TIPO        = "2";
	public static final String INCIDENCIAS_ID_TIPO    = "3";
	public static final String OBRAS_ID_TIPO          = "4";
	public static final String RESTRICCIONES_ID_TIPO  = "5";
	public static final String PUSH_ID_TIPO           = "6";
	
	@SerializedName("radares")
	private ControlVersionesItem radares;
	@SerializedName("camaras")
	private ControlVersionesItem camaras;
	/**
	 * The incidencias field is read from the JSON key "resto_acontecimientos".
	 */
	@SerializedName("resto_acontecimientos")
	private ControlVersionesItem incidencias;
	@SerializedName("obras")
	private ControlVersionesItem obras;
	@SerializedName("restricciones")
	private ControlVersionesItem restricciones;
    @SerializedName("push")
    private ControlVersionesItem push;

	private List<ControlVersionesItem> items;
	
	/**
	 * Every field starts as an empty item, so getItems has no null entries before any data
	 * arrives.
	 */
	public ControlVersiones() {
		this.radares         = new ControlVersionesItem();
		this.camaras         = new ControlVersionesItem();
		this.incidencias     = new ControlVersionesItem();
		this.obras           = new ControlVersionesItem();
		this.restricciones   = new ControlVersionesItem();
        this.push            = new ControlVersionesItem();
	}

	/**
	 * @return the radares
	 */
	public ControlVersionesItem getRadares() {
		return this.radares;
	}

	/**
	 * @param radares the radares to set
	 */
	public void setRadares(ControlVersionesItem radares) {
		this.radares = radares;
	}

	/**
	 * @return the camaras
	 */
	public ControlVersionesItem getCamaras() {
		return this.camaras;
	}

	/**
	 * @param camaras the camaras to set
	 */
	public void setCamaras(ControlVersionesItem camaras) {
		this.camaras = camaras;
	}

	/**
	 * @return the incidencias
	 */
	public ControlVersionesItem getIncidencias() {
		return this.incidencias;
	}

	/**
	 * @param incidencias the incidencias to set
	 */
	public void setIncidencias(ControlVersionesItem incidencias) {
		this.incidencias = incidencias;
	}

	/**
	 * @return the obras
	 */
	public ControlVersionesItem getObras() {
		return this.obras;
	}

	/**
	 * @param obras the obras to set
	 */
	public void setObras(ControlVersionesItem obras) {
		this.obras = obras;
	}

	/**
	 * @return the restricciones
	 */
	public ControlVersionesItem getRestricciones() {
		return this.restricciones;
	}

	/**
	 * @param restricciones the restricciones to set
	 */
	public void setRestricciones(ControlVersionesItem restricciones) {
		this.restricciones = restricciones;
	}

    public ControlVersionesItem getPush() {
        return this.push;
    }

    public void setPush(ControlVersionesItem push) {
        this.push = push;
    }

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public void setId(long id) {
		/* Do Nothing */
	}
	
	/**
	 * Permite acceder a las versiones de la sincronización desde
	 * los datos de la respuesta JSon y pasarlos a una estructura
	 * de datos que itere sobre todos los valores de las versiones
	 */
	public List<ControlVersionesItem> getItems() {
		// Builds a fresh list on each call, in a fixed order: radares, camaras, incidencias,
		// obras, restricciones, push. Adding to or removing from the returned list does not change
		// the fields.
		this.items = new ArrayList<ControlVersionesItem>();
		this.items.add(radares);
		this.items.add(camaras);
		this.items.add(incidencias);
		this.items.add(obras);
		this.items.add(restricciones);
        this.items.add(push);
		return this.items;
	}

	/**
	 * Routes each item to its field by id type. For a repeated type the last item wins. Items with
	 * an unknown type stay in items but set no field. Each item needs a non-null id type.
	 */
	public void setItems(List<ControlVersionesItem> items) {
		this.items = items;
		for(ControlVersionesItem item:items) {
			if(item.getId_tipo().equals(RADARES_ID_TIPO))
				this.setRadares(item);
			else if(item.getId_tipo().equals(CAMARAS_ID_TIPO))
				this.setCamaras(item);
			else if(item.getId_tipo().equals(INCIDENCIAS_ID_TIPO))
				this.setIncidencias(item);
			else if(item.getId_tipo().equals(OBRAS_ID_TIPO))
				this.setObras(item);
			else if(item.getId_tipo().equals(RESTRICCIONES_ID_TIPO))
				this.setRestricciones(item);
            else if(item.getId_tipo().equals(PUSH_ID_TIPO))
                this.setPush(item);
		}
	}	
}
