/*
 * Holds tipo entries read from JSON under DD_TIPOS and indexes them by exact code. The list and
 * map setters are setTiposs and setHashMapSucesos. generateHashMap replaces the map each time it
 * runs, so a map given through the setter lasts only until the next call.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicTipos implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DD_TIPOS")
    private List<DicTipo> tipos = new ArrayList<>();

    private HashMap<String, DicTipo> hashMapTipos;

    public DicTipos(){
    }

    public HashMap<String, DicTipo> getHashMapTipos() {
        return hashMapTipos;
    }

    public void setHashMapSucesos(HashMap<String, DicTipo> hashMapTipos) {
        this.hashMapTipos = hashMapTipos;
    }

    public List<DicTipo> getTipos() {
        return tipos;
    }

    public void setTiposs(List<DicTipo> tipos) {
        this.tipos = tipos;
    }

    public void generateHashMap(){
        hashMapTipos = new HashMap<>();
        for(DicTipo tipo : tipos){
            // Codes are used unchanged, so lookups must match their case.
            hashMapTipos.put(tipo.getCodigo(), tipo);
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
