/*
 * Holds singularidad entries read from JSON under DD_SINGULARIDAD and indexes them by exact code
 * in a HashMap. generateHashMap replaces the map on each call, so it must be rerun after
 * setSingularidades. Before the first call getHashMapSingularidades returns null.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicSingularidades implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Initialised empty, so when the JSON lacks DD_SINGULARIDAD and Gson builds the object through
     * the no-arg constructor, generateHashMap yields an empty map rather than failing.
     */
    @SerializedName("DD_SINGULARIDAD")
    private List<DicSingularidad> singularidades = new ArrayList<>();

    private HashMap<String, DicSingularidad> hashMapSingularidades;

    public DicSingularidades() {
    }

    public HashMap<String, DicSingularidad> getHashMapSingularidades() {
        return hashMapSingularidades;
    }

    public void setHashMapSingularidades(HashMap<String, DicSingularidad> hashMapSingularidades) {
        this.hashMapSingularidades = hashMapSingularidades;
    }

    public List<DicSingularidad> getSingularidades() {
        return singularidades;
    }

    public void setSingularidades(List<DicSingularidad> singularidades) {
        this.singularidades = singularidades;
    }

    public void generateHashMap() {
        hashMapSingularidades = new HashMap<>();
        for (DicSingularidad singularidad : singularidades) {
            hashMapSingularidades.put(singularidad.getCodigo(), singularidad);
        }
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
