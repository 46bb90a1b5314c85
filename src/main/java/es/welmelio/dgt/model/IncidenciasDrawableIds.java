/*
 * Maps an incident icon key to its drawable resource id. Each key is a category, an underscore and
 * a state, giving 42 entries from seven categories times six states. The map is a public static
 * field filled once when the class loads.
 */
package es.welmelio.dgt.model;

import es.welmelio.dgt.R;

import java.util.HashMap;
import java.util.Map;

public class IncidenciasDrawableIds {
	/**
	 * An anonymous HashMap subclass whose instance initializer fills it. get returns null for any
	 * key not listed, and unboxing that null into an int throws.
	 */
	public static Map<String, Integer> icons = new HashMap<String, Integer>() {				
		// Needed because HashMap is Serializable, so this anonymous subclass is a new serializable
		// class.
		static final long serialVersionUID = 1L;

		{
			// Every category uses the same six state suffixes in this order: NEGRO, ROJO,
			// AMARILLO, VERDE, NO APLICA, OTRO.
			put("OBRAS_NEGRO", R.drawable.icon_obras_negro);
			put("OBRAS_ROJO", R.drawable.icon_obras_rojo);
			put("OBRAS_AMARILLO", R.drawable.icon_obras_amarillo);
			put("OBRAS_VERDE", R.drawable.icon_obras_verde);
			// This key has a space, not an underscore, between NO and APLICA, so a lookup must
			// build it exactly as "OBRAS_NO APLICA".
			put("OBRAS_NO APLICA", R.drawable.icon_obras_no_aplica);
			put("OBRAS_OTRO", R.drawable.icon_obras_otro);
			put("EVENTOS_NEGRO", R.drawable.icon_eventos_negro);
			put("EVENTOS_ROJO", R.drawable.icon_eventos_rojo);
			put("EVENTOS_AMARILLO", R.drawable.icon_eventos_amarillo);
			put("EVENTOS_VERDE", R.drawable.icon_eventos_verde);
			put("EVENTOS_NO APLICA", R.drawable.icon_eventos_no_aplica);
			put("EVENTOS_OTRO", R.drawable.icon_eventos_otro);
			put("RETENCIONES_NEGRO", R.drawable.icon_retenciones_negro);
			put("RETENCIONES_ROJO", R.drawable.icon_retenciones_rojo);
			put("RETENCIONES_AMARILLO", R.drawable.icon_retenciones_amarillo);
			put("RETENCIONES_VERDE", R.drawable.icon_retenciones_verde);
			put("RETENCIONES_NO APLICA", R.drawable.icon_retenciones_no_aplica);
			put("RETENCIONES_OTRO", R.drawable.icon_retenciones_otro);
			put("RESTRICCIONES_NEGRO", R.drawable.icon_restricciones_negro);
			put("RESTRICCIONES_ROJO", R.drawable.icon_restricciones_rojo);
			put("RESTRICCIONES_AMARILLO", R.drawable.icon_restricciones_amarillo);
			put("RESTRICCIONES_VERDE", R.drawable.icon_restricciones_verde);
			put("RESTRICCIONES_NO APLICA", R.drawable.icon_restricciones_no_aplica);
			put("RESTRICCIONES_OTRO", R.drawable.icon_restricciones_otro);
			put("PUERTOS_NEGRO", R.drawable.icon_puertos_negro);
			put("PUERTOS_ROJO", R.drawable.icon_puertos_rojo);
			put("PUERTOS_AMARILLO", R.drawable.icon_puertos_amarillo);
			put("PUERTOS_VERDE", R.drawable.icon_puertos_verde);
			put("PUERTOS_NO APLICA", R.drawable.icon_puertos_no_aplica);
			put("PUERTOS_OTRO", R.drawable.icon_puertos_otro);
			put("METEO_NEGRO", R.drawable.icon_meteo_negro);
			put("METEO_ROJO", R.drawable.icon_meteo_rojo);
			put("METEO_AMARILLO", R.drawable.icon_meteo_amarillo);
			put("METEO_VERDE", R.drawable.icon_meteo_verde);
			put("METEO_NO APLICA", R.drawable.icon_meteo_no_aplica);
			put("METEO_OTRO", R.drawable.icon_meteo_otro);
			// OTROS is the seventh category and closes the table.
			put("OTROS_NEGRO", R.drawable.icon_otros_negro);
			put("OTROS_ROJO", R.drawable.icon_otros_rojo);
			put("OTROS_AMARILLO", R.drawable.icon_otros_amarillo);
			put("OTROS_VERDE", R.drawable.icon_otros_verde);
			put("OTROS_NO APLICA", R.drawable.icon_otros_no_aplica);
			put("OTROS_OTRO", R.drawable.icon_otros_otro);
		}
	};
}
