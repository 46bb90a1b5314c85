/*
 * Maps `Camara` objects to rows of the SQLite table `Camaras` and back. Rows have two identifiers:
 * the local `_id`, which SQLite assigns on insert, and the camera's own text `id`, which is the
 * key for update, delete and most lookups. `addAll` replaces the whole table in one transaction,
 * using `getBulkInsert` to compile the statement and `fillBulkInsert` to run it once per camera.
 * Reads list `allColumns` explicitly, so `cursorToType` can read each value by its position using
 * the `*_DATA` index constants.
 */
package es.welmelio.dgt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import es.welmelio.dgt.model.Camara;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.db.IDao;
import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.util.Functions;

public class CamarasDao implements IDao<Camara>
{
    /**
     * Supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase database;

    /**
     * Each index matches the position of the same column in `allColumns`. Reordering one without
     * the other makes `cursorToType` read the wrong columns.
     */
    public static final int _ID_DATA = 0;
    public static final int ID_DATA = 1;
    public static final int CARRETERA_DATA = 2;
    public static final int SENTIDO_DATA = 3;
    public static final int PROVINCIA_DATA = 4;
    public static final int LATITUD_DATA = 5;
    public static final int LONGITUD_DATA = 6;
    public static final int IMAGEN_DATA = 7;
    public static final int FECHA_DATA = 8;
    public static final int PK_DATA = 9;
    public static final int SIN_LAT_RAD_DATA = 10;
    public static final int SIN_LON_RAD_DATA = 11;
    public static final int COS_LAT_RAD_DATA = 12;
    public static final int COS_LON_RAD_DATA = 13;
    public static final int DISTANCIA_DATA = 14;

    protected String[] allColumns = {"_id", "id", "carretera", "sentido",
            "provincia", "latitud", "longitud", "imagen",
            "fecha", "pk", "sin_lat_rad", "sin_lon_rad",
            "cos_lat_rad", "cos_lon_rad"};

    protected CamarasDao(SQLiteDatabase database)
    {
        this.database = database;
    }

    private CamarasDao()
    {
    }

    public SQLiteStatement getBulkInsert()
    {
        // `_id` is left out, so SQLite assigns it. The 13 placeholders are in the same order as
        // the bind indexes 1 to 13 in `fillBulkInsert`.
        SQLiteStatement insStmt = database.compileStatement("INSERT INTO Camaras ( id, carretera, sentido, provincia, "
                + "latitud, longitud, imagen, fecha, pk, sin_lat_rad, sin_lon_rad, "
                + "cos_lat_rad, cos_lon_rad) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

        return insStmt;
    }

    public SQLiteStatement fillBulkInsert(SQLiteStatement insStmt, List<Camara> all)
    {
        // The same compiled statement is reused for every camera; all 13 parameters are rebound
        // each time, so no value carries over from the previous row. `bindString` rejects null, so
        // a camera with a null text field throws here.
        for (int i = 0; i < all.size(); i++)
        {
            insStmt.bindString(1, all.get(i).getIdCamara());
            insStmt.bindString(2, all.get(i).getCarretera());
            insStmt.bindString(3, all.get(i).getSentido());
            insStmt.bindString(4, all.get(i).getProvinciaID());
            insStmt.bindDouble(5, all.get(i).getLatitud());
            insStmt.bindDouble(6, all.get(i).getLongitud());
            insStmt.bindString(7, all.get(i).getImagen());
            insStmt.bindString(8, all.get(i).getFecha());
            insStmt.bindString(9, all.get(i).getPk());
            // Stores the sine and cosine of each coordinate in radians. For example, latitude 90
            // becomes π/2, which stores sin 1 and cos 0.
            insStmt.bindDouble(10, Math.sin(LocationsManager.fromDegreesToRadians(all.get(i).getLatitud())));
            insStmt.bindDouble(11, Math.sin(LocationsManager.fromDegreesToRadians(all.get(i).getLongitud())));
            insStmt.bindDouble(12, Math.cos(LocationsManager.fromDegreesToRadians(all.get(i).getLatitud())));
            insStmt.bindDouble(13, Math.cos(LocationsManager.fromDegreesToRadians(all.get(i).getLongitud())));
            // `executeInsert` returns the new row's `_id`, or -1 if the insert failed, and that
            // value is written back into the caller's object.
            all.get(i).setId(insStmt.executeInsert());
        }
        return insStmt;
    }

    @Override
    public Camara add(Camara type)
    {
        // Tries an update keyed on the camera's text `id` first; inserting only when no row
        // matched keeps one row per camera.
        int result = update(type);
        if(result == 0 || result == -1)
        {
            // Only the nine base fields are written here; the sine and cosine columns are filled
            // only by the bulk path.
            ContentValues values = new ContentValues();
            values.put("id", type.getIdCamara());
            values.put("carretera", type.getCarretera());
            values.put("sentido", type.getSentido());
            values.put("provincia", type.getProvinciaID());
            values.put("latitud", type.getLatitud());
            values.put("longitud", type.getLongitud());
            values.put("imagen", type.getImagen());
            values.put("fecha", type.getFecha());
            values.put("pk", type.getPk());

            long insertId = database.insert("Camaras", null, values);
            type.setId(insertId);
        }
        else
        {
            // The update already stored the values, so the row is re-read to return it with its
            // stored `_id`.
            type = get(type);
        }
        
        return type;
    }

    @Override
    public List<Camara> addAll(List<Camara> all)
    {
        // Replaces the whole table. The delete runs inside the transaction, so it is undone if
        // the inserts fail.
        SQLiteStatement insStmt = getBulkInsert();
        database.beginTransaction();
        try
        {
            database.delete("Camaras", null, null);
            // A failure part way through is logged and rolled back, so the previous rows stay.
            try
            {
                insStmt = fillBulkInsert(insStmt, all);
                database.setTransactionSuccessful();
            } catch (Exception e)
            {
                Functions.log(e);
            } finally
            {
                insStmt.close();
            }
        } finally
        {
            database.endTransaction();
        }
        
        return all;
    }

    @Override
    public int delete(long id)
    {
        // `id` is a long, so the concatenated text is always a plain number.
        return database.delete("Camaras", "_id = " + id, null);
    }

    @Override
    public int delete(Camara type)
    {
        // Matches on the camera's text `id`, not `_id`; the result is the number of rows removed.
        return database.delete("Camaras", "id = ?", new String[]{String.valueOf(type.getIdCamara())});
    }

    @Override
    public int update(Camara type)
    {
        ContentValues values = new ContentValues();
        values.put("id", type.getIdCamara());
        values.put("carretera", type.getCarretera());
        values.put("sentido", type.getSentido());
        values.put("provincia", type.getProvinciaID());
        values.put("latitud", type.getLatitud());
        values.put("longitud", type.getLongitud());
        values.put("imagen", type.getImagen());
        values.put("fecha", type.getFecha());
        values.put("pk", type.getPk());

        // Returns the number of rows changed, so 0 means no row has this camera `id`.
        return database.update("Camaras", values, "id = ?", new String[]{String.valueOf(type.getIdCamara())});
    }

    @Override
    public List<Camara> getAll()
    {
        List<Camara> camaras = new ArrayList<Camara>();

        // Sorted by `_id` descending, so the most recently inserted rows come first.
        Cursor cursor = database.query("Camaras", allColumns, null, null, null, null, "_id DESC");
        try
        {
            if(cursor.getCount() > 0)
            {
                try
                {
                    // An exception mid-read is logged and the rows read so far are still returned.
                    // A row that `cursorToType` fails on is added as null.
                    while (cursor.moveToNext())
                    {
                        Camara camara = cursorToType(cursor);
                        camaras.add(camara);
                    }
                }
                catch (Exception e){Functions.log(e);}
            }
        }
        catch (Exception e){Functions.log(e);}
        finally
        {
            cursor.close();
        }

        return camaras;
    }

    public List<Camara> getAll(List<String> arrayCondition, List<String[]> arrayConditionArgs)
    {
        List<Camara> camaras = new ArrayList<>();

        // For each i, `arrayConditionArgs` must hold an entry at the same index. For example,
        // condition " = ?" with args {"C1"} gives "WHERE id = ?", and " IN (?, ?)" with two args
        // gives a list match.
        for (int i = 0; i < arrayCondition.size(); i++)
        {
            // Each condition is appended directly after the "id" column name
            Cursor cursor = database.rawQuery("SELECT " + getAllColumns(allColumns) + " FROM Camaras WHERE id" + arrayCondition.get(i) + " ORDER BY _id DESC", arrayConditionArgs.get(i));
            try
            {
                if (cursor.getCount() > 0)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            Camara camara = cursorToType(cursor);
                            // Results from all conditions are appended in condition order, so a
                            // row matched by two conditions appears twice.
                            camaras.add(camara);
                        }
                    }
                    catch (Exception e){Functions.log(e);}
                }
            }
            catch (Exception e){Functions.log(e);}
            finally
            {
                cursor.close();
            }
        }

        return camaras;
    }
    
    @Override
    public Camara get(long id)
    {
        Camara camara = null;

        String[] condition = {String.valueOf(id)};
        Cursor cursor = database.rawQuery("SELECT "+getAllColumns(allColumns)+" FROM Camaras WHERE _id = ? ORDER BY _id DESC", condition);
        // Only the first row is converted; null is returned when nothing matches.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            camara = cursorToType(cursor);
        }
        cursor.close();

        return camara;
    }

    @Override
    public Camara get(Camara equalsType)
    {
        Camara camara = null;

        String[] condition = {equalsType.getIdCamara()};
        // If several rows share the camera `id`, the descending order returns the one with the
        // highest `_id`.
        Cursor cursor = database.rawQuery("SELECT "+getAllColumns(allColumns)+" FROM Camaras WHERE id = ? ORDER BY _id DESC", condition);
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            camara = cursorToType(cursor);
        }
        cursor.close();

        return camara;
    }

    @Override
    public Camara get(String id)
    {
        Camara camara = null;

        String[] condition = {id};
        Cursor cursor = database.rawQuery("SELECT "+getAllColumns(allColumns)+" FROM Camaras WHERE id = ? ORDER BY _id DESC", condition);
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            camara = cursorToType(cursor);
        }
        cursor.close();
        
        return camara;
    }

    @Override
    public Camara cursorToType(Cursor cursor)
    {
        Camara camara;
        try
        {
            camara = new Camara();
            // Values are read by position, so this only works on cursors selected with
            // `allColumns` in its declared order.
            camara.setId(cursor.getInt(_ID_DATA));
            camara.setIdCamara(cursor.getString(ID_DATA));
            camara.setCarretera(cursor.getString(CARRETERA_DATA));
            camara.setSentido(cursor.getString(SENTIDO_DATA));
            camara.setProvinciaID(cursor.getString(PROVINCIA_DATA));
            camara.setLatitud(cursor.getDouble(LATITUD_DATA));
            camara.setLongitud(cursor.getDouble(LONGITUD_DATA));
            camara.setImagen(cursor.getString(IMAGEN_DATA));
            camara.setFecha(cursor.getString(FECHA_DATA));
            camara.setPk(cursor.getString(PK_DATA));
        }
        catch (Exception ex)
        {
            Functions.log(ex);
            // Any read error yields null rather than a partly filled camera, so callers must check
            // for null.
            camara = null;
        }
        return camara;
    }

    public String getAllColumns(String[] columns)
    {
        // Joins the names with ", ", so {"_id", "id"} becomes "_id, id" and can be dropped
        // straight into a SELECT list.
        StringBuilder allColumns = new StringBuilder();
        for (int i = 0; i < columns.length; i++)
        {
            allColumns.append(columns[i]);
            if (i < columns.length - 1)
            {
                allColumns.append(", ");
            }
        }
        return allColumns.toString();
    }
    
    public String[] getArrayWidthColumns(String[] columns, String[] arrayWidthColumns)
    {
        // Copies into the caller's array and returns that same array. It must be at least as long
        // as `columns`, or an `ArrayIndexOutOfBoundsException` is thrown.
        for (int i = 0; i < columns.length; i++)
        {
            arrayWidthColumns[i] = columns[i];
        }
        return arrayWidthColumns;
    }
}
