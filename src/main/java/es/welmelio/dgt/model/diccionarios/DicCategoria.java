/*
 * Holds one categoria dictionary entry that Gson reads from the DDCAT_ keys, and exposes its
 * codigo.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * One entry of the "DD_CATEGORIAS" array.
 */
public class DicCategoria implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DDCAT_CODIGO")
    private String codigo;
    @SerializedName("DDCAT_CATEGORIA")
    private String categoria;

    public DicCategoria() {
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
