/*
 * Reads and writes radar rows of the Radares table through a SQLiteDatabase supplied by the
 * caller. add tries an update keyed on the text id column and inserts only when no row matched,
 * while addAll replaces the whole table in one transaction using the compiled INSERT from
 * getBulkInsert, executed once per radar by fillBulkInsert. Reads select allColumns in a fixed
 * order and map rows through cursorToType, whose position constants must match that order.
 */
package es.welmelio.dgt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import es.welmelio.dgt.model.Radar;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.db.IDao;
import welmelio.proyect.zero.location.LocationsManager;
import welmelio.proyect.zero.util.Functions;

public class RadaresDao implements IDao<Radar> {

	// Database
	private SQLiteDatabase database;

	// Columns
	protected String[] allColumns = { "_id", "id", "carretera", "sentido",
			"latitud", "longitud", "provincia", "pk", "sin_lat_rad",
			"sin_lon_rad", "cos_lat_rad", "cos_lon_rad" };

	/**
	 * The DAO never opens or closes this handle, so it must stay open while the DAO is in use.
	 */
	protected RadaresDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Placeholders 1 to 11 follow the column list in order, and fillBulkInsert binds them in that
	 * same order; the caller owns the returned statement and must close it.
	 */
	public SQLiteStatement getBulkInsert() {
        return this.database.compileStatement("INSERT INTO "
                    + DGTSQLiteHelper.TABLE_RADARES + " ( "
                    + "id, "
                    + "carretera, "
                    + "sentido, "
                    + "latitud, "
                    + "longitud, "
                    + "provincia, "
                    + "pk, "
                    + "sin_lat_rad, "
                    + "sin_lon_rad, "
                    + "cos_lat_rad, "
                    + "cos_lon_rad"
                    + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
    }

    /**
     * Each pass rebinds all eleven slots, so nothing carries over between radars. bindString
     * throws IllegalArgumentException on null, so a radar with a null id, road, direction,
     * province or pk aborts the loop there; no transaction is started here.
     */
    public SQLiteStatement fillBulkInsert(SQLiteStatement insStmt, List<Radar> all) {
        for(int i = 0; i < all.size(); i++) {
            insStmt.bindString(1, all.get(i).getIdRadar());
            insStmt.bindString(2, all.get(i).getCarretera());
            insStmt.bindString(3, all.get(i).getSentido());
            insStmt.bindDouble(4, all.get(i).getLatitud());
            insStmt.bindDouble(5, all.get(i).getLongitud());
            insStmt.bindString(6, all.get(i).getProvinciaID());
            insStmt.bindString(7, all.get(i).getPk());
            insStmt.bindDouble(8, Math.sin(LocationsManager.fromDegreesToRadians(all.get(i).getLatitud())));
            insStmt.bindDouble(9, Math.sin(LocationsManager.fromDegreesToRadians(all.get(i).getLongitud())));
            insStmt.bindDouble(10, Math.cos(LocationsManager.fromDegreesToRadians(all.get(i).getLatitud())));
            insStmt.bindDouble(11, Math.cos(LocationsManager.fromDegreesToRadians(all.get(i).getLongitud())));

            long id = insStmt.executeInsert(); // Solo devuelve el ultimo id insertado
            // If the caller's transaction later rolls back, this _id refers to no row.
            all.get(i).setId(id);
        }
        return insStmt;
    }

	@Override
	public Radar add(Radar type) {
		ContentValues values = new ContentValues();
		values.put("id", type.getIdRadar());
		values.put("carretera", type.getCarretera());
		values.put("sentido", type.getSentido());
		values.put("latitud", type.getLatitud());
		values.put("longitud", type.getLongitud());
		values.put("provincia", type.getProvinciaID());
		values.put("pk", type.getPk());

        // Zero matched rows means no radar has this id yet, so it is inserted and gets the new
        // _id; any match instead reloads the newest stored row with that id; unlike the bulk path,
        // neither branch writes the sin/cos columns.
        int result = update(type);
        if (result == 0 || result == -1) {
            long insertId = database.insert(DGTSQLiteHelper.TABLE_RADARES, null, values);
            type.setId(insertId);
        } else {
            type = get(type);
        }

		return type;
	}

	@Override
	public List<Radar> addAll(List<Radar> all) {
        SQLiteStatement insStmt = this.getBulkInsert();


        // The delete and all inserts share one transaction: if fillBulkInsert throws, the error is
        // logged, setTransactionSuccessful is skipped and endTransaction restores the previous
        // rows, yet the list is still returned. An empty list commits an empty table.
        this.database.beginTransaction();
        try {
            database.delete(DGTSQLiteHelper.TABLE_RADARES, null, null);

            try {
                this.fillBulkInsert(insStmt, all);

                this.database.setTransactionSuccessful();

            } catch(Exception e) {
                Functions.log(e);
            } finally {
                insStmt.close();
            }
        }
        finally {
            this.database.endTransaction();
        }

		return all;
	}

	@Override
	public int delete(long id) {
		return database.delete(DGTSQLiteHelper.TABLE_RADARES, "_id = " + id, null);
	}

	@Override
	public int delete(Radar type) {
		return database.delete(DGTSQLiteHelper.TABLE_RADARES, "id = ?", new String[] { type.getIdRadar() });
	}

	@Override
	public int update(Radar type) {
		ContentValues values = new ContentValues();
		values.put("id", type.getIdRadar());
		values.put("carretera", type.getCarretera());
		values.put("sentido", type.getSentido());
		values.put("latitud", type.getLatitud());
		values.put("longitud", type.getLongitud());
		values.put("provincia", type.getProvinciaID());
		values.put("pk", type.getPk());
		
		// Rewrites every row with this text id, leaving _id and the sin/cos columns untouched.
		return database.update(DGTSQLiteHelper.TABLE_RADARES, values, "id = ?", new String[] { type.getIdRadar() });
	}

	@Override
	public List<Radar> getAll() {
		List<Radar> list = new ArrayList<Radar>();

		// A row cursorToType cannot map is added as null; an error while iterating is logged and
		// the rows read so far are returned.
		Cursor cursor = database.query(DGTSQLiteHelper.TABLE_RADARES,
				allColumns, null, null, null, null, "_id DESC");
		try {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Radar type = cursorToType(cursor);
					list.add(type);
				}
			}
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<Radar> getAll(List<String> selects, List<String[]> selectArgs) {
		List<Radar> list = new ArrayList<Radar>();

		String query = "";

		// One query per condition, appended straight after "id", so both lists need equal size; "
		// = ?" with {"R1"} runs WHERE id = ? ORDER BY _id DESC. Overlapping conditions yield
		// duplicates.
		for (int i = 0; i < selects.size(); i++) {
			query = "SELECT " + getAllColumns(allColumns) + " FROM "
					+ DGTSQLiteHelper.TABLE_RADARES + " WHERE "
					+ "id" + selects.get(i) + " ORDER BY "
					+ "_id DESC";

			Cursor cursor = database.rawQuery(query, selectArgs.get(i));
			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						Radar type = cursorToType(cursor);
						list.add(type);
					}
				}
			} catch (Exception e) {
				Functions.log(e);
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public Radar get(long id) {
		Radar type = null;
		String[] selectArgs = { String.valueOf(id) };

		String query = "SELECT " + getAllColumns(allColumns) + " FROM "
				+ DGTSQLiteHelper.TABLE_RADARES + " WHERE "
				+ "_id = ? ORDER BY _id DESC";

		Cursor cursor = database.rawQuery(query, selectArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			type = cursorToType(cursor);
		}
		cursor.close();

		return type;
	}

	@Override
	public Radar get(Radar t) {
		Radar type = null;
		// id is not unique, so ORDER BY _id DESC plus moveToFirst returns the most recently
		// inserted match, or null if none.
		String[] selectArgs = { String.valueOf(t.getIdRadar()) };

		String query = "SELECT " + getAllColumns(allColumns) + " FROM "
				+ DGTSQLiteHelper.TABLE_RADARES + " WHERE "
				+ "id = ? ORDER BY _id DESC";

		Cursor cursor = database.rawQuery(query, selectArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			type = cursorToType(cursor);
		}
		cursor.close();

		return type;
	}

	@Override
	public Radar get(String id) {
		Radar type = null;
		String[] selectArgs = { id };

		String query = "SELECT " + getAllColumns(allColumns) + " FROM "
				+ DGTSQLiteHelper.TABLE_RADARES + " WHERE id = ? ORDER BY _id DESC";

		Cursor cursor = database.rawQuery(query, selectArgs);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			type = cursorToType(cursor);
		}
		cursor.close();

		return type;
	}

	@Override
	public Radar cursorToType(Cursor cursor) {
		Radar type = null;
		try {
			type = new Radar();
			// getInt narrows the 64-bit _id to int; the sin/cos columns are selected but not read,
			// and any exception yields null instead of a partly filled radar.
			type.setId(cursor.getInt(_ID_DATA));
			type.setIdRadar(cursor.getString(ID_DATA));
			type.setCarretera(cursor.getString(CARRETERA_DATA));
			type.setSentido(cursor.getString(SENTIDO_DATA));
			type.setLatitud(cursor.getDouble(LATITUD_DATA));
			type.setLongitud(cursor.getDouble(LONGITUD_DATA));
			type.setProvinciaID(cursor.getString(PROVINCIA_DATA));
			type.setPk(cursor.getString(PK_DATA));
		} catch (Exception e) {
			Functions.log(e);
			type = null;
		}
		return type;
	}

	public String getAllColumns(String[] allColumns) {
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < allColumns.length; i++) {
			columns.append(allColumns[i]);
			if (i < allColumns.length - 1) {
				columns.append(", ");
			}
		}
		return columns.toString();
	}

	/**
	 * result must be at least as long as allColumns, otherwise ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public String[] getArrayWidthColumns(String[] allColumns,
			String[] result) {
		for (int i = 0; i < allColumns.length; i++) {
			result[i] = allColumns[i];
		}
		return result;
	}

	private RadaresDao() {
	}

	public static final int _ID_DATA = 0;
	public static final int ID_DATA = 1;
	public static final int CARRETERA_DATA = 2;
	public static final int SENTIDO_DATA = 3;
	public static final int LATITUD_DATA = 4;
	public static final int LONGITUD_DATA = 5;
	public static final int PROVINCIA_DATA = 6;
	public static final int PK_DATA = 7;
	public static final int SIN_LAT_RAD_DATA = 8;
	public static final int SIN_LON_RAD_DATA = 9;
	public static final int COS_LAT_RAD_DATA = 10;
	public static final int COS_LON_RAD_DATA = 11;
	public static final int DISTANCIA_DATA = 12;
}
