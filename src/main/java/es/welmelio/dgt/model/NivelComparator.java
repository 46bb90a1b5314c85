/*
 * Orders Suceso values ascending by the declaration order of their nivel enum.
 */
package es.welmelio.dgt.model;

import java.util.Comparator;

public class NivelComparator implements Comparator<Suceso> {
	
	public int compare(Suceso c1, Suceso c2) {
		return c1.getNivelEnum().compareTo(c2.getNivelEnum());
	}
}
