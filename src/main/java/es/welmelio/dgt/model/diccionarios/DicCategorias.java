/*
 * Holds categoria entries read from JSON under DD_CATEGORIAS and indexes them by upper-cased code,
 * building the map only once. getHashMapCategorias returns null until generateHashMap or
 * setHashMapCategorias has run.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicCategorias implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DD_CATEGORIAS")
    private List<DicCategoria> categorias = new ArrayList<>();

    private HashMap<String, DicCategoria> hashMapCategorias;

    public DicCategorias() {
    }

    public List<DicCategoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<DicCategoria> categorias) {
        this.categorias = categorias;
    }

    public HashMap<String, DicCategoria> getHashMapCategorias() {
        return hashMapCategorias;
    }

    public void setHashMapCategorias(HashMap<String, DicCategoria> hashMapCategorias) {
        this.hashMapCategorias = hashMapCategorias;
    }


    public void generateHashMap() {
        // The null check makes repeated calls cheap, but it also means any map already present,
        // even an empty one set through the setter, is kept as is.
        if (hashMapCategorias == null) {
            hashMapCategorias = new HashMap<>();
            for (DicCategoria categoria : categorias) {
                hashMapCategorias.put(categoria.getCodigo().toUpperCase(), categoria);
            }
        }

    }

    /**
     * getId always returns 0 and setId ignores its argument, so instances carry no identity of
     * their own.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
