/*
 * Holds the list of autonomous communities read from JSON and a lookup map keyed by id.
 * generateHashMap sorts the list by name and then fills the map, so lookups by id need that call
 * first. The sorted order lives only in the list, since a HashMap keeps no order.
 */
package es.welmelio.dgt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import welmelio.proyect.zero.model.IModel;

/**
 * @category Modelo <P> Modelo que define la estructura del conjunto de
 *           comunidades </P>
 */
public class ComunidadesAutonomas implements IModel, Serializable {

	/**
	 * Compares names with the device locale's collator at PRIMARY strength, which ignores case and
	 * accents, so "Aragón" and "aragon" compare equal.
	 */
	static class CCAAComparator implements Comparator<ComunidadAutonoma> {
		private Collator collator = Collator.getInstance(Locale.getDefault());

		public CCAAComparator() {
			this.collator.setStrength(Collator.PRIMARY);
		}

		@Override
		public int compare(ComunidadAutonoma c1, ComunidadAutonoma c2) {
			return this.collator.compare(c1.getNombre(), c2.getNombre());
		}
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Gson fills this list from the "comunidades_autonomas" key.
	 */
	@SerializedName("comunidades_autonomas")
	private List<ComunidadAutonoma> comunidadesAutonomas;
	private HashMap<Long, ComunidadAutonoma> comunidadesAutonomasHashMap;

	public ComunidadesAutonomas() {
		this.comunidadesAutonomas = new ArrayList<ComunidadAutonoma>();
		this.comunidadesAutonomasHashMap = new HashMap<Long, ComunidadAutonoma>();
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public void setId(long l) { /* Do nothing */
	}

	public HashMap<Long, ComunidadAutonoma> getComunidadesAutonomasHashMap() {
		return this.comunidadesAutonomasHashMap;
	}

	public void setComunidadesAutonomasHashMap(HashMap<Long, ComunidadAutonoma> comunidadesAutonomasHashMap) {
		this.comunidadesAutonomasHashMap = comunidadesAutonomasHashMap;
	}

	public List<ComunidadAutonoma> getComunidadesAutonomas() {
		return this.comunidadesAutonomas;
	}

	public void setComunidadesAutonomas(List<ComunidadAutonoma> comunidadesAutonomas) {
		this.comunidadesAutonomas = comunidadesAutonomas;
	}

	/**
	 * Genera el hashMap para la utilizacion rapida de las comunidades autonomas
	 */
	public void generateHashMap() {
		// Sorts the list in place. Entries already in the map stay, and a repeated id is
		// overwritten by the community that comes later in sorted order.
		Collections.sort(this.comunidadesAutonomas, new CCAAComparator());
		for (ComunidadAutonoma comunidad : this.comunidadesAutonomas) {
			this.comunidadesAutonomasHashMap.put(comunidad.getId(), comunidad);
		}
	}
}
