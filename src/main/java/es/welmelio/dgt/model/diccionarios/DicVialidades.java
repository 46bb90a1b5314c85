/*
 * Holds vialidad entries read from JSON under DD_VIALIDAD and indexes them by upper-cased code,
 * building the map only once. getHashMapVialidades returns null until generateHashMap runs, and
 * later calls do nothing once the map exists. Rebuilding after the list is replaced therefore
 * needs setHashMapVialidades(null) first.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicVialidades implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DD_VIALIDAD")
    private List<DicVialidad> vialidades = new ArrayList<>();

    private HashMap<String, DicVialidad> hashMapVialidades;

    public DicVialidades() {
    }

    public List<DicVialidad> getVialidades() {
        return vialidades;
    }

    public void setVialidades(List<DicVialidad> vialidades) {
        this.vialidades = vialidades;
    }

    public HashMap<String, DicVialidad> getHashMapVialidades() {
        return hashMapVialidades;
    }

    public void setHashMapVialidades(HashMap<String, DicVialidad> hashMapVialidades) {
        this.hashMapVialidades = hashMapVialidades;
    }


    public void generateHashMap() {
        if (hashMapVialidades == null) {
            hashMapVialidades = new HashMap<>();
            for (DicVialidad vialidad : vialidades) {
                // For example, codes "v1" and "V1" both become key "V1" and the later entry
                // replaces the earlier, so lookups must use the upper-cased code.
                hashMapVialidades.put(vialidad.getCodigo().toUpperCase(), vialidad);
            }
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
