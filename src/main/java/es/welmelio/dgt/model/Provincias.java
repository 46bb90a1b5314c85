/*
 * Holds the province list plus two lookup maps derived from it: province id to province, and
 * community id to that community's province ids. Both maps stay empty until generateHashMap sorts
 * the list in place by name and walks it, filling each map as it goes.
 */
package es.welmelio.dgt.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import welmelio.proyect.zero.model.IModel;

public class Provincias implements IModel, Serializable {
	
	private final static long serialVersionUID = 1L;

	private List<Provincia> provincias = new ArrayList<Provincia>();
	
	private HashMap<Long, Provincia> provinciasHashMap = new HashMap<Long, Provincia>();
	
	/**
	 * Keyed by community id, each value lists province ids as decimal strings, so id 28 is stored
	 * as "28".
	 */
	private HashMap<Long, ArrayList<String>> provinciasComunidadHashMap = new HashMap<Long, ArrayList<String>>();

	
	public List<Provincia> getProvincias() {
		return provincias;
	}

	public void setProvincias(List<Provincia> provincias) {
		this.provincias = provincias;
	}

	public HashMap<Long, Provincia> getProvinciasHashMap() {
		return provinciasHashMap;
	}
	
	public void setProvinciasHashMap(HashMap<Long, Provincia> provinciasHashMap) {
		this.provinciasHashMap = provinciasHashMap;
	}

	public HashMap<Long, ArrayList<String>> getProvinciasComunidadHashMap() {
		return provinciasComunidadHashMap;
	}

	public void setProvinciasComunidadHashMap(
			HashMap<Long, ArrayList<String>> provinciasComunidadHashMap) {
		this.provinciasComunidadHashMap = provinciasComunidadHashMap;
	}

	/**
	 * The container has no identity of its own: getId always returns 0 and setId ignores its
	 * argument.
	 */
	public long getId() {
		return 0;
	}

	public void setId(long id) {
	}

	/**
	 * Must run after the province list is set and before either map is read. Sorting first makes
	 * each community's id list come out in name order. A second call overwrites entries in the id
	 * map but appends every id again to the community lists.
	 */
	public void generateHashMap() {
		Collections.sort(this.provincias, new ProvinciasComparator());
		for (Provincia provincia : this.provincias) {
			long provinciaID = provincia.getId();
			this.provinciasHashMap.put(provinciaID, provincia);

			long comunidadID = provincia.getComunidadId();
			if (!this.provinciasComunidadHashMap.containsKey(comunidadID))
				this.provinciasComunidadHashMap.put(comunidadID, new ArrayList<String>());
			ArrayList<String> list = this.provinciasComunidadHashMap.get(comunidadID);
			list.add(String.valueOf(provinciaID));
		}
	}
	
	static class ProvinciasComparator implements Comparator<Provincia> {

		private Collator collator;

		public ProvinciasComparator() {
			this.collator = Collator.getInstance(Locale.getDefault());
			// PRIMARY strength counts only base-letter differences, so names that differ only in
			// accents or case compare as equal.
			collator.setStrength(Collator.PRIMARY);
		}

		public int compare(Provincia c1, Provincia c2) {

			String nombre1 = c1.getNombre();
			String nombre2 = c2.getNombre();

			return collator.compare(nombre1, nombre2);
		}
	}

}
