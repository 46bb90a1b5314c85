/*
 * Plain data object for one vialidad entry, filled by Gson from the DDVIA_-prefixed JSON keys in
 * its annotations and held in the list of DicVialidades.
 */
package es.welmelio.dgt.model.diccionarios;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import welmelio.proyect.zero.model.IModel;

public class DicVialidad implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * DicVialidades upper-cases this code to build its index, so it must be non-null whenever that
     * index is built.
     */
    @SerializedName("DDVIA_CODIGO")
    private String codigo;
    @SerializedName("DDVIA_VIALIDAD")
    private String vialidad;
    /**
     * Primitive, so an absent version reads as 0.
     */
    @SerializedName("DDVIA_VERSION")
    private long version;
    @SerializedName("DDVIA_DESCRIPCION")
    private String descripcion;

    public DicVialidad() {
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getVialidad() {
        return vialidad;
    }

    public void setVialidad(String vialidad) {
        this.vialidad = vialidad;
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
     * Constant 0; setId keeps nothing.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setId(long id) {

    }
}
