/*
 * Holds sentido entries read from JSON under DD_SENTIDOS and indexes them by their code as given,
 * with no case folding. generateHashMap builds a fresh map on every call, so calling it again
 * after setSentidos brings the index up to date.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.model.IModel;

public class DicSentidos implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DD_SENTIDOS")
    private List<DicSentido> sentidos = new ArrayList<>();

    private HashMap<String, DicSentido> hashMapSentidos;

    public DicSentidos(){
    }

    public HashMap<String, DicSentido> getHashMapSentidos() {
        return hashMapSentidos;
    }

    public void setHashMapSentidos(HashMap<String, DicSentido> hashMapSentidos) {
        this.hashMapSentidos = hashMapSentidos;
    }

    public List<DicSentido> getSentidos() {
        return sentidos;
    }

    public void setSentidos(List<DicSentido> sentidos) {
        this.sentidos = sentidos;
    }

    public void generateHashMap() {
        hashMapSentidos = new HashMap<>();
        for (DicSentido sentido : sentidos) {
            // Duplicate codes keep the last entry, and a null code becomes a null key, which
            // HashMap accepts.
            hashMapSentidos.put(sentido.getCodigo(), sentido);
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
