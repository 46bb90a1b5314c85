/*
 * Queues analytics events in a local SQLite store and uploads them in batches over one
 * PacketConnection. Each event is saved on a background task. Pending rows are then read when the
 * stored count reaches the block size, or when the app is hidden at session end; that read marks
 * them as sending. The rows are serialized to a JSON packet with Gson and posted.
 * onBackgroundComplete chains these steps by matching the method-name constants. The connection
 * callbacks close the loop: success deletes sent rows and, while the app is hidden, reads the next
 * batch, while failure resets every row to pending.
 */
package com.ralvirex.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvirex.Ralvirex;
import com.ralvirex.connection.PacketConnection;
import com.ralvirex.db.DaoManager;
import com.ralvirex.library.controller.LocationController;
import com.ralvirex.library.model.ConnectionResponse;
import com.ralvirex.library.util.DateTime;
import com.ralvirex.library.util.Functions;
import com.ralvirex.model.Event;
import com.ralvirex.model.Packet;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import welmelio.proyect.zero.exception.BackgroundException;
import welmelio.proyect.zero.exception.ConnectionException;
import welmelio.proyect.zero.model.BackgroundResponse;

public class RalvirexController extends LocationController{
	
	/**
	 * Stored-row count at which a save starts an upload; it can only be changed through
	 * setEventsBlock.
	 */
	private int eventsBlock = 50;
	private static final int MIN_EVENTS_BLOCK = 10;
	 
	/**
	 * One shared connection; its isActive() checks keep a second batch from being read or posted
	 * while a request is in flight.
	 */
	PacketConnection connectionEvents = new PacketConnection(getContext(), this, "http://analytics.example:8008/api/events/getevents");
	
	/**
	 * Each constant spells the name of a method in this class. The same string goes to
	 * runInBackground or runInBackgroundSequential together with its arguments and parameter
	 * types, and is later compared with getMethodName() in the callbacks, so a constant and its
	 * method name have to stay equal.
	 */
	public static final String METHOD_SAVE_EVENT = "saveEvent";
	public static final String METHOD_RETRIEVE_EVENTS = "retrieveEvents";
	public static final String METHOD_CREATE_REQUEST = "createRequest";
	public static final String METHOD_UPDATE_EVENT_SENDING = "updatingEventSending";
	public static final String METHOD_DELETE_EVENT_SENDING = "deleteEventSending";
	
	public RalvirexController(Context context) {
		super(context);
	}
	
	public void onStartSession(Context context, String apiKey){
		
	}

	public int getEventsBlock() {
		return eventsBlock;
	}

	/**
	 * Values of MIN_EVENTS_BLOCK or less are ignored: setEventsBlock(10) keeps the old block,
	 * while setEventsBlock(11) sets 11.
	 */
	public void setEventsBlock(int eventsBlock) {
		if(eventsBlock > MIN_EVENTS_BLOCK){
			this.eventsBlock = eventsBlock;
		}
	}

	public void onEndSession(Context context){
		// onBackgroundComplete handles the isApplicationVisibleOrBackground result and sends
		// pending events only if the app is no longer visible.
		isApplicationVisible();
	}
	
	public void onEvent(String name) {
		// An event with no value is stored with an empty string.
		onEvent(name,"");
	}
	
	public void onEvent(String name, String value) {
		// The arguments and class array match saveEvent(String, String); the stored total it
		// returns drives the batch check in onBackgroundComplete.
		runInBackgroundSequential(this, METHOD_SAVE_EVENT, this, new Object[]{name,value}, new Class<?>[]{String.class, String.class});
	}
	
	public void sendPendingEvents() {
		if(!connectionEvents.isActive()){
			runInBackgroundSequential(this, METHOD_RETRIEVE_EVENTS, this, null, null);
		}
	}
	
	/**
	 * Stores one event stamped with the app's versionName and the current time as an RFC 3339
	 * string. Returns how many rows the table now holds, rows already marked as sending included,
	 * or 0 if the database work throws.
	 */
	public long saveEvent(String name, String value){
		long count = 0;
		String appVersion = "1.0";
        try {
			PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			// If the package lookup fails, the version stays "1.0".
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) { }
        Event event = new Event(name, value, appVersion, new DateTime(Calendar.getInstance().getTime()).toStringRfc3339());
        DaoManager dao = new DaoManager(getContext());
    	try {
        	dao.addEvent(event);
        	count = dao.countEvent();
		} catch (Exception e) {
		} finally {
			// Closing in finally releases the helper even when add or count throws; the same
			// pattern repeats in the methods below.
			dao.close();
		}
        return count;
	}

	/**
	 * Returns the pending rows from EventsDao.getAll, which also marks them as sending, or null if
	 * the call throws.
	 */
	public List<Event> retrieveEvents(){
    	List<Event> events = null;
    	DaoManager dao = new DaoManager(getContext());
    	try {
        	events = dao.getEvents();
		} catch (Exception e) {
		} finally {
			dao.close();
		}
    	return events;
	}
	
	/**
	 * Removes rows marked as sending and rows read more than the retry limit. Returns the number
	 * deleted, or 0 on error.
	 */
	public int deleteEventSending() {
		int count = 0;
		DaoManager dao = new DaoManager(getContext());
    	try {
    		count = dao.deleteEventSending();
		} catch (Exception e) {
		} finally {
			dao.close();
		}
    	return count;
	}	

	/**
	 * Sets the sending flag on every row to status; the error path passes 0, so all rows become
	 * pending again.
	 */
	public int updatingEventSending(int status) {
		int count = 0;
		DaoManager dao = new DaoManager(getContext());
    	try {
    		count = dao.updateSending(status);
		} catch (Exception e) {
		} finally {
			dao.close();
		}
    	return count;
	}

	/**
	 * Wraps the events in a Packet with the Ralvirex id and the value from Functions.getIMEI, then
	 * serializes it to JSON in a UTF-8 entity. Returns null if the encoding is unsupported.
	 */
	public StringEntity createRequest(List<Event> events){
        StringEntity entity = null;
		try {
			Gson gson = new Gson();
			entity = new StringEntity(gson.toJson(new Packet(Ralvirex.getInstance().getRalvirexId(), Functions.getIMEI(getContext()), events)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Functions.log(e);
		}   
        return entity;
	}

	public void requestEvents(HttpEntity entity) {
		// The body is set on the shared connection before request() starts it.
		connectionEvents.setEntity(entity);
		connectionEvents.request();
	}
	
	@Override
	public void onConnectionComplete(ConnectionResponse response) {
		super.onConnectionComplete(response);
		// After a successful upload, sent rows are deleted in the background; the result of that
		// delete continues the loop in onBackgroundComplete.
		runInBackgroundSequential(this, METHOD_DELETE_EVENT_SENDING, this, null, null);
		Log.d("RALVIREX", "Events send succesfully");
	}
	
	@Override
	public void onConnectionError(ConnectionException exception) {
		super.onConnectionError(exception);
		// The boxed 0 with int.class matches updatingEventSending(int), so every row, including
		// the batch just marked, goes back to pending.
		runInBackgroundSequential(this, METHOD_UPDATE_EVENT_SENDING, this, new Object[]{0}, new Class<?>[]{int.class});
		Log.d("RALVIREX", "Problem sending events");
	}

	@Override
	public void onBackgroundComplete(BackgroundResponse response) {
		super.onBackgroundComplete(response);
		if(response.getMethodName().equals("isApplicationVisibleOrBackground")){
			if(!isAppVisible()){
				sendPendingEvents();
			}
		} else if(response.getMethodName().equals(METHOD_SAVE_EVENT)){
			// saveEvent returns a long, so the data arrives boxed as a Long. Example: with a block
			// of 50, the save that brings the table to 50 rows starts a read unless a request is
			// active.
			long total = (Long) response.getData();
			if(total >= getEventsBlock() && !connectionEvents.isActive()){
				runInBackgroundSequential(this, METHOD_RETRIEVE_EVENTS, this, null, null);
			}
		} else if(response.getMethodName().equals(METHOD_RETRIEVE_EVENTS) && !connectionEvents.isActive()){
			List<Event> events = (List<Event>) response.getData();
			// A null or empty read ends the chain, which is what stops the drain loop below.
			if(events != null && events.size() > 0){
				runInBackground(this, METHOD_CREATE_REQUEST, this, new Object[] {events}, new Class<?>[] {List.class});
			}
		} else if(response.getMethodName().equals(METHOD_CREATE_REQUEST)){
			requestEvents((HttpEntity)response.getData()); 
		} else if(response.getMethodName().equals(METHOD_DELETE_EVENT_SENDING) && !isAppVisible()){
			runInBackgroundSequential(this, METHOD_RETRIEVE_EVENTS, this, null, null);
		}
	}
	
	@Override
	public void onBackgroundError(BackgroundException exception) {
		super.onBackgroundError(exception);
		if(exception.getMethodName().equals(METHOD_SAVE_EVENT)){
			
		} else if(exception.getMethodName().equals(METHOD_RETRIEVE_EVENTS)){
			
		}
	}

}
