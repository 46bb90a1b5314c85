package welmelio.proyect.zero.contacts.model;

/**
 * The interface IDBContactAttribute can be email, number, address etc.
 */
public interface IDBContactAttribute {
    /**
     * Gets data.
     *
     * @return the data
     */
    String getData();

    /**
     * Sets data.
     *
     * @param data the data
     */
    void setData(String data);

    /**
     * Gets is primary.
     *
     * @return the is primary
     */
    int getIsPrimary();

    /**
     * Sets is primary.
     *
     * @param isPrimary the is primary
     */
    void setIsPrimary(int isPrimary);

    /**
     * Gets type.
     *
     * @return the type
     */
    int getType();

    /**
     * Sets type.
     *
     * @param type the type
     */
    void setType(int type);

    /**
     * Gets type name.
     *
     * @return the type name
     */
    String getTypeName();

    /**
     * Sets type name.
     *
     * @param typeName the type name
     */
    void setTypeName(String typeName);
}
