/*
 * Holds caracter entries read from JSON under DD_CARACTER and indexes them by upper-cased code.
 * generateHashMap must run after the list is filled, and until then getHashMapCaracter returns
 * null. Once built, the map is never rebuilt, so a later setCaracterList leaves it stale.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicCaracterIncidencia implements IModel, Serializable {

    private static final long serialVersionUID = 1L;

    HashMap<String, DicCaracter> hashMapCaracter;

    @SerializedName("DD_CARACTER")
    private List<DicCaracter> caracterList = new ArrayList<>();

    public DicCaracterIncidencia() {
    }

    public void generateHashMap() {
        if (hashMapCaracter == null) {
            hashMapCaracter = new HashMap<>();
            for (DicCaracter caracter : caracterList) {
                // Keys are upper-cased, so codes "ab" and "AB" collide and the later entry wins; a
                // null code throws NullPointerException here.
                hashMapCaracter.put(caracter.getCodigo().toUpperCase(), caracter);
            }
        }
    }

    public HashMap<String, DicCaracter> getHashMapCaracter() {
        return hashMapCaracter;
    }

    public void setHashMapCaracter(HashMap<String, DicCaracter> hashMapCaracter) {
        this.hashMapCaracter = hashMapCaracter;
    }

    public List<DicCaracter> getCaracterList() {
        return caracterList;
    }

    public void setCaracterList(List<DicCaracter> caracterList) {
        this.caracterList = caracterList;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
