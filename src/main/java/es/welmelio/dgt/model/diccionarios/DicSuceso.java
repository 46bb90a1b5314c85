/*
 * Holds one suceso dictionary entry that Gson reads from the DDSUC_ keys, and exposes both codigo
 * and suceso.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

/**
 * One entry of the "DD_SUCESOS" array.
 */
public class DicSuceso implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("DDSUC_CODIGO")
    private String codigo;
    @SerializedName("DDSUC_SUCESO")
    private String suceso;

    public DicSuceso() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getSuceso() {
        return suceso;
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
