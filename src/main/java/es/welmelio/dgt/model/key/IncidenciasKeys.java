/*
 * Provides one shared static table from compact lower-case names to field names, filled once when
 * the class loads. Callers read it through keys.get, and a name not in the table returns null.
 */
package es.welmelio.dgt.model.key;

import java.util.HashMap;
import java.util.Map;

public class IncidenciasKeys {
    /**
     * Public and static, so every caller sees the same map instance and its 30 entries.
     */
    public static final Map<String, String> keys;

    static {
        keys = new HashMap<>();
        keys.put("sucesos", "sucesos");
        keys.put("suceso", "suceso");
        keys.put("id", "id");
        keys.put("version", "version");
        keys.put("categoria", "categoria");
        keys.put("caracter", "caracter");
        keys.put("tipo", "tipo");
        keys.put("subtipo", "subtipo");
        keys.put("nivel", "nivel");
        keys.put("icono", "icono");
        // This entry, the next one and codprovincia are the only ones whose value differs from the
        // name, by an added underscore; for example keys.get("codprovincia") gives
        // "cod_provincia", while the other 27 entries map to themselves.
        keys.put("fechahoraini", "fechahora_ini");
        keys.put("fechahorafin", "fechahora_fin");
        keys.put("causas", "causas");
        keys.put("causa", "causa");
        keys.put("vialidades", "vialidades");
        keys.put("vialidad", "vialidad");
        keys.put("localizacion", "localizacion");
        keys.put("tramo", "tramo");
        keys.put("punto", "punto");
        keys.put("provincia", "provincia");
        keys.put("codprovincia", "cod_provincia");
        keys.put("municipio", "municipio");
        keys.put("poblacion", "poblacion");
        keys.put("carretera", "carretera");
        keys.put("pk", "pk");
        keys.put("sentido", "sentido");
        keys.put("hacia", "hacia");
        keys.put("x", "x");
        keys.put("y", "y");
        keys.put("precision", "precision");
    }
}
