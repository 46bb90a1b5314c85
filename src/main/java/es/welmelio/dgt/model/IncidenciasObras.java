package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * @category ModelO <p> Modelo que define la estructura de incidencias de obras
 *           </p>
 */

public class IncidenciasObras extends Incidencias implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no state of its own and passes construction on to Incidencias.
	 */
	public IncidenciasObras() {
		super();
	}

	/**
	 * Passes the list unchanged to Incidencias.
	 */
	public IncidenciasObras(List<Incidencia> incidencias) {
		super(incidencias);
	}

}
