package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * @category ModelO <p> Modelo que define la estructura de incidencias de
 *           restricciones </p>
 */

public class IncidenciasRestricciones extends Incidencias implements IModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no state of its own and passes construction on to Incidencias.
	 */
	public IncidenciasRestricciones() {
		super();
	}

	/**
	 * Passes the list unchanged to Incidencias.
	 */
	public IncidenciasRestricciones(List<Incidencia> incidencias) {
		super(incidencias);
	}

}
