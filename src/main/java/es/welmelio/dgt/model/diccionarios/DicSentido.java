/*
 * Holds one sentido dictionary entry that Gson reads from the DDSEN_ keys, and exposes both codigo
 * and sentido.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * One entry of the "DD_SENTIDOS" array.
 */
public class DicSentido implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DDSEN_CODIGO")
    private String codigo;
    @SerializedName("DDSEN_SENTIDO")
    private String sentido;

    public DicSentido() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getSentido() {
        return sentido;
    }

    /**
     * Always 0, and setId below discards its argument, so every entry reports the same id.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
