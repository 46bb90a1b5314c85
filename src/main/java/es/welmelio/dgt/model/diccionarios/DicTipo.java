/*
 * Holds one tipo dictionary entry that Gson reads from the DDTIP_ keys, and exposes both codigo
 * and tipo.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * One entry of the "DD_TIPOS" array.
 */
public class DicTipo implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DDTIP_CODIGO")
    private String codigo;
    @SerializedName("DDTIP_TIPO")
    private String tipo;

    public DicTipo() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTipo() {
        return tipo;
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
