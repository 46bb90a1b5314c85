/*
 * Holds suceso entries read from JSON under DD_SUCESOS and indexes them by exact code.
 * generateHashMap discards any earlier map, including one passed to setHashMapSucesos, and
 * rebuilds it from the current list.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicSucesos implements IModel, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("DD_SUCESOS")
    private List<DicSuceso> sucesos = new ArrayList<>();

    private HashMap<String, DicSuceso> hashMapSucesos;

    public DicSucesos(){
    }

    public HashMap<String, DicSuceso> getHashMapSucesos() {
        return hashMapSucesos;
    }

    public void setHashMapSucesos(HashMap<String, DicSuceso> hashMapSucesos) {
        this.hashMapSucesos = hashMapSucesos;
    }

    public List<DicSuceso> getSucesos() {
        return sucesos;
    }

    public void setSucesos(List<DicSuceso> sucesos) {
        this.sucesos = sucesos;
    }

    public void generateHashMap(){
        hashMapSucesos = new HashMap<>();
        for(DicSuceso suceso : sucesos){
            // For example, entries with codes "A", "B", "A" give a two-key map whose "A" points to
            // the third entry; case matters, so "a" would be a separate key.
            hashMapSucesos.put(suceso.getCodigo(), suceso);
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
