/*
 * Stores version records in the SQLite table ControlVersiones and maps them to and from
 * ControlVersionesItem objects. Each row has an automatic row id in _id and a text key in id,
 * which comes from getId_tipo(). Single writes use that key to update a row or insert one. addAll
 * empties the table and refills it with one compiled statement inside a transaction. Reads all go
 * through cursorToType, which takes fields by fixed position, so every query must select columns
 * in the order of allColumns.
 */
package es.welmelio.dgt.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import es.welmelio.dgt.model.ControlVersionesItem;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.db.IDao;
import welmelio.proyect.zero.util.Functions;

public class ControlVersionesDao implements IDao<ControlVersionesItem>{	

	/**
	 * Position of each column in allColumns, and so in every cursor this class builds;
	 * cursorToType reads by these numbers, so reordering allColumns without them would load values
	 * into the wrong fields.
	 */
	public static final int _ID_DATA = 0;
	public static final int ID_DATA = 1;
	public static final int VERSION_DATE_DATA = 2;
	public static final int VERSION_TIPO_DATA = 3;
	public static final int VERSION_URL_DATA = 4;
	public static final int VERSION_TIME_TO_UPDATE_DATA = 5;
	public static final int VERSION_TTL_DATA = 6;

	private SQLiteDatabase database;
	/**
	 * The order here is the contract with the index constants above: _id at 0 through ttl at 6.
	 */
	protected String[] allColumns = { "_id", "id", DGTColumns.VERSION_DATE, DGTColumns.VERSION_TIPO, DGTColumns.VERSION_URL, DGTColumns.VERSION_TIME_TO_UPDATE, DGTColumns.VERSION_TTL};

	/**
	 * Private, so no instance exists without a database.
	 */
	private ControlVersionesDao(){
		
	}
	
	protected ControlVersionesDao(SQLiteDatabase database){
		this.database = database;
	}
	
	/**
	 * The caller owns the returned statement and must close it; its six placeholders follow the
	 * column list, which fillBulkInsert binds as 1 to 6.
	 */
	public SQLiteStatement getBulkInsert() {
		SQLiteStatement insStmt = database.compileStatement("INSERT INTO ControlVersiones ( " +  
				"id" + ", " + 
				DGTColumns.VERSION_DATE + ", " + 
				DGTColumns.VERSION_TIPO + ", " + 
				DGTColumns.VERSION_URL + ", " + 
				DGTColumns.VERSION_TIME_TO_UPDATE + ", " + 
				DGTColumns.VERSION_TTL + ") VALUES (?, ?, ?, ?, ?, ?);");
		return insStmt;
	}
	
	/**
	 * One statement serves every item: each pass rebinds all six slots, so no value carries over
	 * from the previous row, and executeInsert's new _id is stored back into that item. An empty
	 * list inserts nothing. Android's bindString rejects null, so an item with a null text field
	 * throws and stops the loop, and earlier items keep the ids already set.
	 */
	public SQLiteStatement fillBulkInsert(SQLiteStatement insStmt, List<ControlVersionesItem> all){
		for(int i = 0; i < all.size(); i++){
    		insStmt.bindString(1, all.get(i).getId_tipo());
    		insStmt.bindString(2, all.get(i).getDate());
    		insStmt.bindString(3, all.get(i).getTipo());
    		insStmt.bindString(4, all.get(i).getUrl());
    		insStmt.bindLong(5, all.get(i).getTime_to_update());
    		insStmt.bindLong(6, all.get(i).getTtl());
    		all.get(i).setId(insStmt.executeInsert());
    	}
		return insStmt;
	}
	
	/**
	 * Update first, insert only when nothing changed. For an absent key, update returns 0, insert
	 * adds the row and the item gets the new _id, or -1 if the insert fails; for an existing key,
	 * update returns 1 and the row is read back.
	 */
	@Override
	public ControlVersionesItem add(ControlVersionesItem type) {
		ControlVersionesItem result = type;
		int updated = update(type);
		if((updated == 0) || (updated == -1)){
			ContentValues values = new ContentValues();
			values.put("id", type.getId_tipo());
			values.put(DGTColumns.VERSION_DATE, type.getDate());
			values.put(DGTColumns.VERSION_TIPO, type.getTipo());
			values.put(DGTColumns.VERSION_URL, type.getUrl());
			values.put(DGTColumns.VERSION_TIME_TO_UPDATE, type.getTime_to_update());
			values.put(DGTColumns.VERSION_TTL, type.getTtl());
			
			long insertId = database.insert("ControlVersiones", null, values);
			result.setId(insertId);
		}else{
			// A fresh object, not the argument; if several rows share the key, get returns the one
			// with the latest date.
			result = get(type);
		}
		return result;
	}
	
	@Override
	public List<ControlVersionesItem> addAll(List<ControlVersionesItem> all) {
		// The delete runs inside the transaction, so it is undone if the inserts fail.
		SQLiteStatement insStmt = getBulkInsert();
		database.beginTransaction();
		try {
			// A null where clause removes every row, so the list replaces the table's whole
			// contents.
			database.delete("ControlVersiones", null, null);
			try {
				fillBulkInsert(insStmt, all);
				// Only reached when every insert succeeded; a logged failure rolls back.
				database.setTransactionSuccessful();
			} catch (Exception e) {
				// The exception is swallowed: callers get the list back either way and cannot tell
				// from it whether the rows were stored.
				Functions.log(e);
			} finally {
				insStmt.close();
			}
		}finally{
			database.endTransaction();
		}
    	
		// The same list instance as the argument, with ids set on the items that were inserted.
		return all;
	}

	/**
	 * Matches the numeric _id; returns the number of rows removed, 0 when none match.
	 */
	@Override
	public int delete(long id) {
		return database.delete("ControlVersiones", "_id"
				+ " = " + id, null);
	}
	
	/**
	 * Matches the text key from getId_tipo(), not the item's _id.
	 */
	@Override
	public int delete(ControlVersionesItem type) {
		return database.delete("ControlVersiones", "id"
				+ " = ?", new String[] { String.valueOf(type.getId_tipo()) });
	}
	
	/**
	 * Rewrites every column of each row sharing the item's key, the key itself included; the row
	 * count it returns is what add uses to choose between update and insert.
	 */
	@Override
	public int update(ControlVersionesItem type) {
		ContentValues values = new ContentValues();
		values.put("id", type.getId_tipo());
		values.put(DGTColumns.VERSION_DATE, type.getDate());
		values.put(DGTColumns.VERSION_TIPO, type.getTipo());
		values.put(DGTColumns.VERSION_URL, type.getUrl());
		values.put(DGTColumns.VERSION_TIME_TO_UPDATE, type.getTime_to_update());
		values.put(DGTColumns.VERSION_TTL, type.getTtl());
		
		int result = database.update("ControlVersiones", values,
				"id" + " = ?", new String[] { String.valueOf(type.getId_tipo()) });
		
		return result;
	}

	/**
	 * Newest first by date; an empty table gives an empty list, never null. A read failure is
	 * logged and the rows read so far are returned; a row cursorToType cannot map is added as
	 * null.
	 */
	@Override
	public List<ControlVersionesItem> getAll() {
		List<ControlVersionesItem> result = new ArrayList<ControlVersionesItem>();
		Cursor cursor = database.query("ControlVersiones", allColumns, null, null, null,
				null, DGTColumns.VERSION_DATE + " DESC");
		try{
			if(cursor.getCount() > 0){				
				while (cursor.moveToNext()) {
					ControlVersionesItem type = cursorToType(cursor);
					result.add(type);
				}
			}else{
				//No encontrado
			}
		}catch (Exception e) {
			Functions.log(e);
		}finally{
			cursor.close();
		}
		return result;
	}

	@Override
	public ControlVersionesItem get(long id) {
		ControlVersionesItem result = null;
		
		String query = "SELECT "+getAllColumns(allColumns)+" FROM ControlVersiones WHERE " +"_id"+" = ? ORDER BY "+DGTColumns.VERSION_DATE+" DESC";
		String[] args = { String.valueOf(id) }; 
		Cursor cursor = database.rawQuery(query, args);		
		if(cursor.getCount() > 0){				
			cursor.moveToFirst();				   
			result = cursorToType(cursor);
		}else{
			//No encontrado
		}
		cursor.close();
		return result;
	}

	@Override
	public ControlVersionesItem get(ControlVersionesItem type) {
		ControlVersionesItem result = null;
		
		String query = "SELECT "+getAllColumns(allColumns)+" FROM ControlVersiones WHERE " +"id"+" = ? ORDER BY "+DGTColumns.VERSION_DATE+" DESC";
		String[] args = { type.getId_tipo() }; 
		Cursor cursor = database.rawQuery(query, args);		
		if(cursor.getCount() > 0){				
			cursor.moveToFirst();				   
			result = cursorToType(cursor);
		}else{
			//No encontrado
		}
		cursor.close();
		return result;
	}
	
	@Override
	public ControlVersionesItem get(String id) {
		ControlVersionesItem result = null;
		
		String query = "SELECT "+getAllColumns(allColumns)+" FROM ControlVersiones WHERE " +"id"+" = ? ORDER BY "+DGTColumns.VERSION_DATE+" DESC";
		String[] args = { id }; 
		Cursor cursor = database.rawQuery(query, args);		
		if(cursor.getCount() > 0){				
			cursor.moveToFirst();				   
			result = cursorToType(cursor);
		}else{
			//No encontrado
		}
		cursor.close();
		return result;
	}

	@Override
	public ControlVersionesItem cursorToType(Cursor c) {
		ControlVersionesItem type = null;
		try{				
			 type = new ControlVersionesItem();
			 type.setId(c.getInt(_ID_DATA));
			 type.setId_tipo(c.getString(ID_DATA));
			 type.setDate(c.getString(VERSION_DATE_DATA));
			 type.setTipo(c.getString(VERSION_TIPO_DATA));
			 type.setUrl(c.getString(VERSION_URL_DATA));
			 type.setTime_to_update(c.getLong(VERSION_TIME_TO_UPDATE_DATA));
			 type.setTtl(c.getLong(VERSION_TTL_DATA));
		}catch (Exception e) {
			Functions.log(e);
			type = null;
		}
		return type;
	}
	
	/**
	 * Joins names with ", " and no trailing separator: {"_id","id","date"} gives "_id, id, date";
	 * an empty array gives "".
	 */
	public String getAllColumns(String[] arrayColumns){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < arrayColumns.length; i++){				
			sb.append(arrayColumns[i]);
			if(i < (arrayColumns.length -1)){
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Copies position by position into destination and returns that same array; it must be at
	 * least as long as arrayColumns, and any extra entries keep their old values.
	 */
	public String[] getArrayWidthColumns(String[] arrayColumns, String[] destination){
		for(int i = 0; i < arrayColumns.length; i++){
			destination[i] = (arrayColumns[i]);
		}
		return destination;
	}
}
