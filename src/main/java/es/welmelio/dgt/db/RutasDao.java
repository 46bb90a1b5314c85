/*
 * Persists route records in the SQLite table Rutas and each route's recorded track points in
 * RutasGrabadas, converting rows to and from Ruta objects and GeoPoint objects. Reads go through
 * cursorToType and cursorToTypeRutasGrabada, which pick columns by position, so the index
 * constants must stay in step with the column arrays. add tries an update first and inserts only
 * when no row matched. Both delete methods remove a route's recorded points before its Rutas row.
 * The bulk paths compile a statement, fill it inside a transaction and close it before committing.
 */
package es.welmelio.dgt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.android.maps.GeoPoint;

import es.welmelio.dgt.model.Ruta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import welmelio.proyect.zero.db.IDao;
import welmelio.proyect.zero.util.Functions;

/**
 * DAO del objeto Rutas
 */
public class RutasDao implements IDao<Ruta> {
    /**
     * Positions of the columns in allColumns, read by cursorToType; for example DATE_DATA works
     * out to 7, which is "date". Adding or reordering a column means changing both the array and
     * these constants together.
     */
    public static final int _ID_DATA = 0;
    public static final int ORIGEN_DATA = _ID_DATA + 1;
    public static final int ORIGEN_LATITUDE_DATA = ORIGEN_DATA + 1;
    public static final int ORIGEN_LONGITUDE_DATA = ORIGEN_LATITUDE_DATA + 1;
    public static final int DESTINO_DATA = ORIGEN_LONGITUDE_DATA + 1;
    public static final int DESTINO_LATITUDE_DATA = DESTINO_DATA + 1;
    public static final int DESTINO_LONGITUDE_DATA = DESTINO_LATITUDE_DATA + 1;
    public static final int DATE_DATA = DESTINO_LONGITUDE_DATA + 1;
    public static final int TYPE_DATA = DATE_DATA + 1;
    public static final int DISTANCE_DATA = TYPE_DATA + 1;
    public static final int TIME_DATA = DISTANCE_DATA + 1;
    public static final int TOLLS_DATA = TIME_DATA + 1;
    public static final int HIGHWAYS_DATA = TOLLS_DATA + 1;

    /**
     * Positions in allColumnsRutasGrabadas start at 1 because index 0 is _id, which is never read;
     * GRABADA_LATITUDE_E6_DATA is 2, which matches "latitude".
     */
    public static final int GRABADA_ID_RUTA_DATA = 1;
    public static final int GRABADA_LATITUDE_E6_DATA = GRABADA_ID_RUTA_DATA + 1;
    public static final int GRABADA_LONGITUDE_E6_DATA = GRABADA_LATITUDE_E6_DATA + 1;
    public static final int GRABADA_TYPE_DATA = GRABADA_LONGITUDE_E6_DATA + 1;
    public static final int GRABADA_DISTANCE_DATA = GRABADA_TYPE_DATA + 1;
    public static final int GRABADA_TIME_DATA = GRABADA_DISTANCE_DATA + 1;
    /**
     * Database handle supplied by the constructor and used by every method; this class neither
     * opens nor closes it.
     */
    private SQLiteDatabase database;
    protected String[] allColumns = {"_id", "origen", "origen_latitude", "origen_longitude", "destino", "destino_latitude", "destino_longitude", "date", "type", "distance", "time", "tolls", "highways"};
    protected String[] allColumnsRutasGrabadas = {"_id", "id_ruta", "latitude", "longitude", "type"};

    /**
     * Private, so outside code cannot build an instance without a database.
     */
    private RutasDao() {
        super();
    }

    protected RutasDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Lists every Rutas column except _id, so SQLite assigns the id. The caller owns the returned
     * statement and must close it, as addAll does.
     */
    public SQLiteStatement getBulkInsert() {
        String sql = "INSERT INTO Rutas ( origen, origen_latitude, origen_longitude, destino, destino_latitude, destino_longitude, date, type, distance, time, tolls, highways) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement insStmt = this.database.compileStatement(sql);
        return insStmt;
    }

    /**
     * Reuses one compiled statement, rebinding all twelve placeholders in column order for each
     * Ruta before executing it. The new row id is written back into each Ruta in the list. An
     * empty list inserts nothing. Address and date strings must not be null, because bindString
     * rejects null.
     */
    public SQLiteStatement fillBulkInsert(SQLiteStatement insStmt, List<Ruta> all) {
        for (int i = 0; i < all.size(); i++) {
            insStmt.bindString(1, all.get(i).getAddress1());
            if (all.get(i).getAddressGeo1() != null) {
                insStmt.bindLong(2, all.get(i).getAddressGeo1().getLatitudeE6());
                insStmt.bindLong(3, all.get(i).getAddressGeo1().getLongitudeE6());
            } else {
                // Integer.MAX_VALUE marks a missing coordinate (see cursorToType)
                insStmt.bindLong(2, Integer.MAX_VALUE);
                insStmt.bindLong(3, Integer.MAX_VALUE);
            }
            insStmt.bindString(4, all.get(i).getAddress2());
            if (all.get(i).getAddressGeo2() != null) {
                insStmt.bindLong(5, all.get(i).getAddressGeo2().getLatitudeE6());
                insStmt.bindLong(6, all.get(i).getAddressGeo2().getLongitudeE6());
            } else {
                insStmt.bindLong(5, Integer.MAX_VALUE);
                insStmt.bindLong(6, Integer.MAX_VALUE);
            }
            insStmt.bindString(7, all.get(i).getDate());
            insStmt.bindLong(8, all.get(i).getType());
            insStmt.bindDouble(9, all.get(i).getDistance());
            insStmt.bindLong(10, all.get(i).getTime());
            // Booleans are stored as 1 or 0; cursorToType treats only 1 as true.
            insStmt.bindLong(11, all.get(i).isAvoidTolls() ? 1 : 0);
            insStmt.bindLong(12, all.get(i).isAvoidHighways() ? 1 : 0);

            // executeInsert returns the new rowid, or -1 if the insert failed, and that value
            // becomes the Ruta's id.
            long id = insStmt.executeInsert();
            all.get(i).setId(id);
        }

        return insStmt;
    }

    /**
     * update returns the number of rows changed, so 0 means no row had this Ruta's id and a new
     * one is inserted. Unlike the bulk insert, a null GeoPoint leaves its coordinate columns out
     * of the values here. The argument is not modified; the returned Ruta is reloaded from the
     * table, so it carries the stored id and date.
     */
    @Override
    public Ruta add(Ruta type) {
        Ruta result = null;
        int r = update(type);
        if (r == 0 || r == -1) {
            ContentValues values = new ContentValues();
            values.put("origen", type.getAddress1());
            if (type.getAddressGeo1() != null) {
                values.put("origen_latitude", type.getAddressGeo1().getLatitudeE6());
                values.put("origen_longitude", type.getAddressGeo1().getLongitudeE6());
            }
            values.put("destino", type.getAddress2());
            if (type.getAddressGeo2() != null) {
                values.put("destino_latitude", type.getAddressGeo2().getLatitudeE6());
                values.put("destino_longitude", type.getAddressGeo2().getLongitudeE6());
            }
            // The stored date is always the current time at add or update, whatever getDate()
            // holds, in milliseconds so that getAll sorts by it. Only the bulk insert keeps the
            // Ruta's own date.
            values.put("date", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            values.put("type", type.getType());
            values.put("distance", type.getDistance());
            values.put("time", type.getTime());
            values.put("tolls", type.isAvoidTolls() ? 1 : 0);
            values.put("highways", type.isAvoidHighways() ? 1 : 0);

            long id = database.insert("Rutas", null, values);
            // Reads the row back by the id the insert returned, so the result reflects what was
            // actually stored.
            Cursor cursor = database.query("Rutas", allColumns, "_id = " + id, null, null, null, null);
            cursor.moveToFirst();
            result = cursorToType(cursor);
            // Make sure to close the cursor
            cursor.close();
        } else {
            result = get(type);
        }
        return result;
    }

    @Override
    public List<Ruta> addAll(List<Ruta> all) {
        // Replaces the whole table. The delete is part of the transaction, so if any insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back the delete and
        // every insert from this batch.
        SQLiteStatement insStmt = getBulkInsert();
        database.beginTransaction();
        try {
            database.delete("Rutas", null, null);
            fillBulkInsert(insStmt, all);
            insStmt.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return all;
    }

    /**
     * Deletes the recorded points first, then returns how many Rutas rows were removed, which is 0
     * when the id is unknown.
     */
    @Override
    public int delete(long id) {
        deleteRutaGrabada(id);
        return database.delete("Rutas", "_id = " + id, null);
    }

    @Override
    public int delete(Ruta type) {
        deleteRutaGrabada(type.getId());
        return database.delete("Rutas", "_id = " + type.getId(), null);
    }

    /**
     * Writes the same columns as add, matched on the Ruta's id, and resets the date to the current
     * time. The return value is the count of rows changed, which add uses to decide whether to
     * insert.
     */
    @Override
    public int update(Ruta type) {
        ContentValues values = new ContentValues();
        values.put("origen", type.getAddress1());
        if (type.getAddressGeo1() != null) {
            values.put("origen_latitude", type.getAddressGeo1().getLatitudeE6());
            values.put("origen_longitude", type.getAddressGeo1().getLongitudeE6());
        }
        values.put("destino", type.getAddress2());
        if (type.getAddressGeo2() != null) {
            values.put("destino_latitude", type.getAddressGeo2().getLatitudeE6());
            values.put("destino_longitude", type.getAddressGeo2().getLongitudeE6());
        }
        values.put("date", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        values.put("type", type.getType());
        values.put("distance", type.getDistance());
        values.put("time", type.getTime());
        values.put("tolls", type.isAvoidTolls() ? 1 : 0);
        values.put("highways", type.isAvoidHighways() ? 1 : 0);

        return database.update("Rutas", values, "_id = " + type.getId(), null);
    }

    @Override
    public List<Ruta> getAll() {
        List<Ruta> result = new ArrayList<Ruta>();
        // Newest routes come first by stored date. If reading fails, the exception is logged and
        // the routes read so far are returned; the finally block closes the cursor either way.
        Cursor cursor = database.query("Rutas", allColumns, null, null, null, null, "date DESC");
        try {
            if (cursor.getCount() > 0) {
                // moveToNext starts from before the first row, so the first call lands on row 0.
                while (cursor.moveToNext()) {
                    result.add(cursorToType(cursor));
                }
            }
        } catch (Exception e) {
            Functions.log(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public Ruta get(long id) {
        Cursor cursor = database.query("Rutas", allColumns, "_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        Ruta result = cursorToType(cursor);
        // Make sure to close the cursor
        cursor.close();
        return result;
    }

    @Override
    public Ruta get(Ruta type) {
        Cursor cursor = database.query("Rutas", allColumns, "_id = " + type.getId(), null, null, null, null);
        cursor.moveToFirst();
        Ruta result = cursorToType(cursor);
        // Make sure to close the cursor
        cursor.close();
        return result;
    }

    @Override
    public Ruta get(String id) {
        // Passes the id as a bound argument rather than concatenating it into the selection like
        // the other lookups.
        Cursor cursor = database.query("Rutas", allColumns, "_id = ?", new String[]{id}, null, null, null);
        cursor.moveToFirst();
        Ruta result = cursorToType(cursor);
        // Make sure to close the cursor
        cursor.close();
        return result;
    }

    @Override
    public Ruta cursorToType(Cursor cursor) {
        Ruta result = new Ruta();
        result.setId(cursor.getInt(_ID_DATA));
        result.setAddress1(cursor.getString(ORIGEN_DATA));
        int latOrigen = cursor.getInt(ORIGEN_LATITUDE_DATA);
        int lonOrigen = cursor.getInt(ORIGEN_LONGITUDE_DATA);
        if (latOrigen != Integer.MAX_VALUE && lonOrigen != Integer.MAX_VALUE) {
            result.setAddressGeo1(new GeoPoint(cursor.getInt(ORIGEN_LATITUDE_DATA), cursor.getInt(ORIGEN_LONGITUDE_DATA)));
        }
        result.setAddress2(cursor.getString(DESTINO_DATA));
        int latDestino = cursor.getInt(DESTINO_LATITUDE_DATA);
        int lonDestino = cursor.getInt(DESTINO_LONGITUDE_DATA);
        if (latDestino != Integer.MAX_VALUE && lonDestino != Integer.MAX_VALUE) {
            result.setAddressGeo2(new GeoPoint(cursor.getInt(DESTINO_LATITUDE_DATA), cursor.getInt(DESTINO_LONGITUDE_DATA)));
        }
        result.setDate(cursor.getString(DATE_DATA));
        result.setType(cursor.getInt(TYPE_DATA));
        result.setDistance(cursor.getFloat(DISTANCE_DATA));
        result.setTime(cursor.getLong(TIME_DATA));
        result.setAvoidTolls(cursor.getInt(TOLLS_DATA) == 1);
        result.setAvoidHighways(cursor.getInt(HIGHWAYS_DATA) == 1);
        return result;
    }

    /**
     * Insert for a single track point; _id is left to SQLite, so it grows with insertion order.
     */
    public SQLiteStatement getBulkInsertRutaGrabada() {
        String sql = "INSERT INTO RutasGrabadas ( id_ruta, latitude, longitude, type) VALUES (?, ?, ?, ?);";
        SQLiteStatement insStmt = this.database.compileStatement(sql);
        return insStmt;
    }

    /**
     * Every point is bound with the same route id and type 1. Points are inserted in list order,
     * so their ascending _id keeps the recorded order that getAllRutaGrabada sorts on.
     */
    public SQLiteStatement fillBulkInsertRutaGrabada(SQLiteStatement insStmt, long id_ruta, List<GeoPoint> all) {
        for (int i = 0; i < all.size(); i++) {
            insStmt.bindLong(1, id_ruta);
            insStmt.bindLong(2, all.get(i).getLatitudeE6());
            insStmt.bindLong(3, all.get(i).getLongitudeE6());
            insStmt.bindLong(4, 1);
            insStmt.executeInsert();
        }

        return insStmt;
    }

    /**
     * Appends points without deleting existing ones; a caller replacing a track should call
     * deleteRutaGrabada first. If any insert throws, the transaction is not marked successful and
     * the whole batch rolls back.
     */
    public List<GeoPoint> addAllRutaGrabada(long id_ruta, List<GeoPoint> all) {
        SQLiteStatement insStmt = getBulkInsertRutaGrabada();
        database.beginTransaction();
        try {
            fillBulkInsertRutaGrabada(insStmt, id_ruta, all);
            insStmt.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return all;
    }

    public List<GeoPoint> getAllRutaGrabada(long id_ruta) {
        List<GeoPoint> result = new ArrayList<GeoPoint>();
        // "_id ASC" returns the points in the order they were inserted.
        Cursor cursor = database.query("RutasGrabadas", allColumnsRutasGrabadas, "id_ruta = " + id_ruta, null, null, null, "_id ASC");
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(cursorToTypeRutasGrabada(cursor));
                }
            }
        } catch (Exception e) {
            Functions.log(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every recorded point of the route and returns how many were deleted.
     */
    public int deleteRutaGrabada(long id) {
        return database.delete("RutasGrabadas", "id_ruta = " + id, null);
    }

    /**
     * Reads only latitude and longitude, at positions 2 and 3 of allColumnsRutasGrabadas; _id,
     * id_ruta and type are ignored.
     */
    public GeoPoint cursorToTypeRutasGrabada(Cursor cursor) {
        return new GeoPoint(cursor.getInt(GRABADA_LATITUDE_E6_DATA), cursor.getInt(GRABADA_LONGITUDE_E6_DATA));
    }
}
