package welmelio.proyect.zero.db;

import android.database.Cursor;

import java.util.List;

import welmelio.proyect.zero.model.IModel;

/**
 * The interface IDao represents all functions that we need in our database,
 * this offers only CRUD functions, but we can use it to do some queries.
 *
 * @param <Type> the type
 */
public interface IDao<Type extends IModel> {

    /**
     * The constant that represent the string "id" in SQL.
     */
    String ID = "id";
    /**
     * The constant that represent the string "_id" in SQL.
     */
    String _ID = "_id";

    /**
     * Get type from database.
     *
     * @param id the id
     * @return the type
     */
    Type get(long id);

    /**
     * Get type from database.
     *
     * @param name the name
     * @return the type
     */
    Type get(String name);

    /**
     * Get type from database that matching with the given type.
     *
     * @param item the item
     * @return the type
     */
    Type get(Type item);

    /**
     * Get all from database table what the Dao has.
     *
     * @return the list
     */
    List<Type> getAll();

    /**
     * Creates a type in the database.
     *
     * @param item the item
     * @return the type
     */
    Type add(Type item);

    /**
     * Add all.
     *
     * @param item the item
     * @return the list
     */
    List<Type> addAll(List<Type> item);

    /**
     * Update a type in the database with new values.
     *
     * @param item the item
     * @return the int
     */
    int update(Type item);

    /**
     * Delete a type from the database.
     *
     * @param idType the id type
     * @return the int
     */
    int delete(long idType);

    /**
     * Delete int.
     *
     * @param item the item
     * @return the int
     */
    int delete(Type item);

    /**
     * From a cursor take the values of the columns and convert to Type.
     *
     * @param cursor the cursor that has the columns
     * @return the type
     */
    Type cursorToType(Cursor cursor);

}
