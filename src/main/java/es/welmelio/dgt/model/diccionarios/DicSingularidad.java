/*
 * Plain data object for one singularidad entry, whose four fields Gson fills from the
 * DDPSI_-prefixed JSON keys named in the annotations; it has no behaviour beyond getters and
 * setters.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

public class DicSingularidad implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This code is the key DicSingularidades uses to index entries, matched exactly with no case
     * folding.
     */
    @SerializedName("DDPSI_CODIGO")
    private String codigo;
    @SerializedName("DDPSI_PUNTO_SINGULAR")
    private String puntoSingular;
    /**
     * A missing DDPSI_VERSION leaves this primitive at 0 rather than null.
     */
    @SerializedName("DDPSI_VERSION")
    private long version;
    @SerializedName("DDPSI_DESCRIPCION")
    private String descripcion;

    public DicSingularidad() {

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getPuntoSingular() {
        return puntoSingular;
    }

    public void setPuntoSingular(String puntoSingular) {
        this.puntoSingular = puntoSingular;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Fixed id 0; setId stores nothing.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
