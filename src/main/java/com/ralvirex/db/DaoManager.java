/*
 * Gives each caller a short-lived handle on the events database. The Context constructor opens a
 * writable database through RalvirexSQLiteHelper, and every event operation is passed to one
 * lazily created EventsDao bound to that database. The controller creates one per operation and
 * calls close() in a finally block.
 */
package com.ralvirex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralvirex.model.Event;

import java.util.List;

public class DaoManager {
	
    private SQLiteDatabase database;
    private RalvirexSQLiteHelper dbHelper;
	private EventsDao eventsDao;

    private DaoManager(){
    	
    }

    /**
     * No helper is created here, so close() does nothing and the given database stays open.
     */
    public DaoManager(SQLiteDatabase db){
    	this.database = db;
    }
    
    public DaoManager(Context context) {
        dbHelper = new RalvirexSQLiteHelper(context);
        open();
    }

    public void open() throws SQLException {
    	// Gets a database only when none is held or the held one was closed.
    	if(database == null || !database.isOpen()){
    		database = dbHelper.getWritableDatabase();
    	}
    }

    public void close() {
        if(dbHelper != null){
            dbHelper.close();
        }
    }
    
    /**
     * Built on first use and bound to the database held at that moment.
     */
    private EventsDao getEventsDao() {
    	if(eventsDao == null){
    		eventsDao = new EventsDao(database);
    	}
		return eventsDao;
	}
    
    public Event addEvent(Event event){
    	return getEventsDao().add(event);
    }
    
    public List<Event> addEvents(List<Event> events) {
		return getEventsDao().addAll(events);
	}

    public int deleteEvent(long id){
    	return getEventsDao().delete(id);
    }
    
    public int deleteEvent(Event event){
    	return getEventsDao().delete(event);
    }
    
    public int deleteEventSending(){
    	return getEventsDao().deleteSending();
    }
    
    public int updateEvent(Event event){
    	return getEventsDao().update(event);
    }
    
    public int updateSending(int sending){
    	return getEventsDao().updateSending(sending);
    }

    public List<Event> getEvents(){
    	return getEventsDao().getAll();
    }
    
    public Event getEvent(long id){
    	return getEventsDao().get(id);
    }
    
    public Event getEvent(Event event){
    	return getEventsDao().get(event);
    }
    
    public Event getEvent(String id){
    	return getEventsDao().get(id);
    }

    public long countEvent() {
        return getEventsDao().count();
    }

}
