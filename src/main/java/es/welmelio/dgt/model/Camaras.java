/*
 * Holds the full camera list and, on request, an index that groups cameras by road name.
 * generateCamarasPorCarreteraHashMap builds that index from the list. Until it has run,
 * getCamarasPorCarretera returns null, and the index does not follow later changes to the list.
 * The index is a TreeMap, so roads come out in key order, and each road's cameras sit in a set
 * ordered by Camara.comparadorCamara.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <p> Modelo que define el conjunto de camaras en el sistema
 *           DGT </p>
 */

public class Camaras implements Serializable, IModel {

	private static final long serialVersionUID = 1L;
	private List<Camara> camaras;
	private TreeMap<String, SortedSet<Camara>> camarasPorCarretera;

	public Camaras() {
		this.camaras = new ArrayList<Camara>();
	}

	public Camaras(List<Camara> camaras) {
		this.camaras = camaras;
	}

	@Override
	public long getId() {

		return 0;
	}

	@Override
	public void setId(long l) { /* Do nothing */

	}

	public List<Camara> getCamaras() {
		return this.camaras;
	}

	public void setCamaras(List<Camara> camaras) {
		this.camaras = camaras;
	}

	public TreeMap<String, SortedSet<Camara>> getCamarasPorCarretera() {
		return this.camarasPorCarretera;
	}

	public void setCamarasPorCarretera(TreeMap<String, SortedSet<Camara>> camarasPorCarretera) {
		this.camarasPorCarretera = camarasPorCarretera;
	}

	/**
	 * Genera un hashmap con la iformacion ordenada de las camaras
	 */
	public void generateCamarasPorCarreteraHashMap() {
		// Each call discards the previous index and rebuilds it from the current list.
		this.camarasPorCarretera = new TreeMap<String, SortedSet<Camara>>();
		for (Camara camara : this.camaras) {
			// Trimming and upper-casing make " a-6" and "A-6 " share one key; a camera with a null
			// road name throws here.
			String carreteraString = camara.getCarretera().trim().toUpperCase();
			if (camarasPorCarretera.containsKey(carreteraString)) {
				this.camarasPorCarretera.get(carreteraString).add(camara);
			} else {
				// A TreeSet keeps only one of any cameras its comparator ranks equal, so such
				// cameras appear once per road.
				SortedSet<Camara> listCamara = new TreeSet<Camara>(Camara.comparadorCamara);
				listCamara.add(camara);
				this.camarasPorCarretera.put(carreteraString, listCamara);
			}
		}
	}

}
