/*
 * Reads and writes rows of the events table and keeps the upload state in two columns. The sending
 * column is 1 while a row belongs to the batch being uploaded and 0 while it is pending. The
 * sending_count column rises on every row each time getAll finds pending rows. getAll is the read
 * that moves pending rows to sending, deleteSending clears sent rows and rows read too often, and
 * updateSending(int) resets the flag on all rows. Inserts go one at a time through add or in one
 * transaction through addAll.
 */
package com.ralvirex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.ralvirex.library.db.IDao;
import com.ralvirex.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventsDao implements IDao<Event>{
	
	/**
	 * deleteSending removes rows whose sending_count is above this, so a row whose count reaches
	 * 11 is removed even if it was never sent.
	 */
	public static final int SENDING_COUNT_LIMIT = 10;
	
    private SQLiteDatabase database;
    
    private EventsDao() {
    	
    }

    protected EventsDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * These positions index allColumns for cursor reads, with _ID at 0. Because the insert leaves
     * out _id, they also serve as the 1-based bind positions of its six placeholders, name at 1
     * through sending_count at 6, so reordering either list breaks both uses.
     */
    public static final int EVENT_TIME_DATA = 3;
    public static final int EVENT_APP_VERSION_DATA = 4;
    public static final int EVENT_SENDING_DATA = 5;
    public static final int EVENT_SENDING_COUNT_DATA = 6;
    public static final int EVENT_NAME_DATA = 1;
    public static final int EVENT_VALUE_DATA = 2;
    public static final int _ID_DATA = 0;
	
    protected String[] allColumns = {BaseColumns._ID,
            Columns.EVENT_NAME,
            Columns.EVENT_VALUE,
            Columns.EVENT_TIME,
            Columns.EVENT_APP_VERSION,
            Columns.EVENT_SENDING,
    		Columns.EVENT_SENDING_COUNT};

	public SQLiteStatement getBulkInsert() {
        // Compiled once per bulk insert; the caller has to close it.
        SQLiteStatement insStmt = database.compileStatement("INSERT INTO " + Tables.TABLE_EVENTS + " ( " +
												Columns.EVENT_NAME + ", " +
												Columns.EVENT_VALUE + ", " +
												Columns.EVENT_TIME + ", " +
												Columns.EVENT_APP_VERSION + ", " +
												Columns.EVENT_SENDING + ", " +
												Columns.EVENT_SENDING_COUNT + ") VALUES (?, ?, ?, ?, ?, ?);");
        return insStmt;
	}
	
	public SQLiteStatement fillBulkInsert(SQLiteStatement insStmt, List<Event> all) {
        for (int i=0; i<all.size(); i++)
        {
            insStmt.bindString(EVENT_NAME_DATA, all.get(i).getName());
            insStmt.bindString(EVENT_VALUE_DATA, all.get(i).getValue());
            insStmt.bindString(EVENT_TIME_DATA, all.get(i).getTime());
            insStmt.bindString(EVENT_APP_VERSION_DATA, all.get(i).getAppVersion());
            insStmt.bindLong(EVENT_SENDING_DATA, all.get(i).getSending());
            insStmt.bindLong(EVENT_SENDING_COUNT_DATA, all.get(i).getSendingCount());
            // The same statement is rebound and run for each event, and the new row id is written
            // back into that event.
            all.get(i).setId(insStmt.executeInsert());
        }
        return insStmt;
	}
    
    @Override
	public Event add(Event event) {
        // An event whose id matches an existing row overwrites it. With no match, update returns 0
        // and a new row is inserted; the event takes the id returned by insert, which is -1 if the
        // insert fails.
        int rows = update(event);
        if(rows == 0 || rows == -1){
        	ContentValues values = new ContentValues();
            values.put(Columns.EVENT_NAME, event.getName());
            values.put(Columns.EVENT_VALUE, event.getValue());
            values.put(Columns.EVENT_TIME, event.getTime());
            values.put(Columns.EVENT_APP_VERSION, event.getAppVersion());
            values.put(Columns.EVENT_SENDING, event.getSending());
            values.put(Columns.EVENT_SENDING_COUNT, event.getSendingCount());
            long insertId = database.insert(Tables.TABLE_EVENTS, null, values);
            event.setId(insertId);
        } else {
        	// Re-reads the row so the returned event carries the stored values, including the
        	// sending_count that update does not write.
        	event = get(event);
        }
		return event;
	}

	@Override
	public List<Event> addAll(List<Event> all) {
        SQLiteStatement insStmt = getBulkInsert();
        database.beginTransaction();
        try {
            try {
                // An exception stops the loop but is caught, so the statement is still closed and
                // the transaction still commits. Events inserted before the failure keep their
                // rows, and later ones get no id.
                fillBulkInsert(insStmt, all);
            } catch (Exception e) {
            } finally {
                insStmt.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return all;
	}

	@Override
	public int delete(long id) {
        return database.delete(Tables.TABLE_EVENTS, BaseColumns._ID + " = " + id, null);
	}

	@Override
	public int delete(Event event) {
        return database.delete(Tables.TABLE_EVENTS, BaseColumns._ID + " = " + event.getId(), null);
	}

	public int deleteSending() {
        // Example: a row with sending 1, or with sending_count 11 or more, is removed, while a
        // pending row at 10 or below remains.
        return database.delete(Tables.TABLE_EVENTS, Columns.EVENT_SENDING + " = 1 OR " + Columns.EVENT_SENDING_COUNT + " > " + SENDING_COUNT_LIMIT, null);
	}

	@Override
	public int update(Event event) {
    	ContentValues values = new ContentValues();
        values.put(Columns.EVENT_NAME, event.getName());
        values.put(Columns.EVENT_VALUE, event.getValue());
        values.put(Columns.EVENT_TIME, event.getTime());
        values.put(Columns.EVENT_APP_VERSION, event.getAppVersion());
        values.put(Columns.EVENT_SENDING, event.getSending());
        // sending_count is not written, so an update never changes the retry count.
        return database.update(Tables.TABLE_EVENTS, values, BaseColumns._ID + " = " + event.getId(), null);
	}
	
	public int updateSending(int sending) {
    	ContentValues values = new ContentValues();
        values.put(Columns.EVENT_SENDING, sending);
        // There is no where clause, so every row gets the new flag, pending or not.
        return database.update(Tables.TABLE_EVENTS, values, null, null);
	}
	
	public int updateSending(long lastId, int sending) {
		// The count rises on every row, not only on those being marked.
		updateSendingCount();
    	ContentValues values = new ContentValues();
        values.put(Columns.EVENT_SENDING, sending);
        // Marks all rows with ids up to lastId; since pending rows are read newest first, this
        // covers every row just read.
        return database.update(Tables.TABLE_EVENTS, values, BaseColumns._ID + " <= " + lastId, null);
	}

	public void updateSendingCount() {
        database.execSQL("UPDATE " + Tables.TABLE_EVENTS + " SET " + Columns.EVENT_SENDING_COUNT + " = (" + Columns.EVENT_SENDING_COUNT + " + 1)");
	}

	@Override
	public List<Event> getAll() {
        List<Event> list = new ArrayList<Event>();
        // Reads only pending rows, newest first, so the first element holds the largest id read.
        Cursor cursor = database.query(Tables.TABLE_EVENTS, allColumns,
        		Columns.EVENT_SENDING + " = 0", null, null, null, BaseColumns._ID + " DESC");
        try {
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                	Event event = cursorToType(cursor);
                	list.add(event);
                }
                // mark every pending event up to the newest one read as being sent
            	if(list.size() > 0){
            		// Example: with pending ids 3, 7 and 9 the list starts with 9, so rows 1
            		// through 9 get sending 1 and every row's sending_count rises by one.
            		updateSending(list.get(0).getId(), 1);
            	}
            }
        } catch(Exception e){
        } finally {
            cursor.close();
        }
        return list;
	}

	@Override
	public Event get(long id) {
		Event event = null;
		Cursor cursor = database.query(Tables.TABLE_EVENTS, allColumns, BaseColumns._ID + " = " + id, null, null, null, null);
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
        	event = cursorToType(cursor);
        }
        cursor.close();
		return event;
	}

	@Override
	public Event get(Event event) {
		Event eventSearched = null;
		Cursor cursor = database.query(Tables.TABLE_EVENTS, allColumns, BaseColumns._ID + " = " + event.getId(), null, null, null, null);
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
        	eventSearched = cursorToType(cursor);
        }
        cursor.close();
		return eventSearched;
	}

	@Override
	public Event get(String id) {
		Event event = null;
		// The id is passed as a bound argument instead of being written into the SQL.
		Cursor cursor = database.query(Tables.TABLE_EVENTS, allColumns, BaseColumns._ID + " = ?", new String[] { id }, null, null, null);
        if(cursor.getCount()>0){
        	cursor.moveToFirst();
        	event = cursorToType(cursor);
        }
        cursor.close();
		return event;
	}

	@Override
	public long count() {
		long count = 0;
        // Counts every row whatever its sending flag is; the single value is read as a string and
        // parsed.
        Cursor cursor = database.query(Tables.TABLE_EVENTS, new String[] { "count(*)" }, null, null, null, null, null);
        if(cursor.moveToFirst()){
            count = Long.valueOf(cursor.getString(0));
        }
        cursor.close();
        return count;
	}

	@Override
	public Event cursorToType(Cursor cursor) {
		// Any read error yields null rather than a partly filled event.
		Event event = null;
    	try {
			event = new Event();
			event.setId(cursor.getLong(_ID_DATA));
			event.setName(cursor.getString(EVENT_NAME_DATA));
			event.setValue(cursor.getString(EVENT_VALUE_DATA));
			event.setTime(cursor.getString(EVENT_TIME_DATA));
			event.setAppVersion(cursor.getString(EVENT_APP_VERSION_DATA));
			event.setSending(cursor.getLong(EVENT_SENDING_DATA));
			event.setSendingCount(cursor.getLong(EVENT_SENDING_COUNT_DATA));
		} catch (Exception e) {
			event = null;
		}
		return event;
	}
}
