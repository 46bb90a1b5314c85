/*
 * Holds one caracter dictionary entry that Gson reads from the DDCAR_ keys, and exposes its
 * codigo.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * One entry of the "DD_CARACTER" array.
 */
public class DicCaracter implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DDCAR_CODIGO")
    private String codigo;
    @SerializedName("DDCAR_CARACTER")
    private String caracter;

    public DicCaracter() {
    }

    public String getCodigo() {
        return codigo;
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
