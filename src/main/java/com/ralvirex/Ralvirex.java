package com.ralvirex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralvirex.controller.RalvirexController;
import com.ralvirex.model.HandlerRalvirexModel;

import java.lang.ref.WeakReference;

/**
 * Provides methods to register events.
 * <p>Before using any method call off instance, get the instance using {@link #getInstance()}.
 * 
 * <p>You should call {@link #onStartSession(Context, String)} in each activity you wish to track, before
 * any calls to {@link #onEvent(String)} and {@link #onEvent(String, String)}, ideally in the
 * {@link android.app.Activity#onStart()} method of the main activity. You should call {@link #onEndSession(Context)} in each activity of your were tracking, after all
 * calls to {@link #onEvent(String)} and {@link #onEvent(String, String)}, ideally
 * in the {@link android.app.Activity#onStop()} method of the main activity.
 *
 */
public class Ralvirex extends IAnalytics 
{
	public static final String EXCEPTION = "EXCEPTION";
	private HandlerRalvirex handlerRalvirex;
	private String ralvirexId;
	private RalvirexController controller;
	
	/**
	 * These codes must stay distinct and match the cases in HandlerRalvirex.handleMessage(). An
	 * unknown code is silently ignored there.
	 */
	private static final int RALVIREX_ON_START_SESSION	  = 0;
	private static final int RALVIREX_ON_END_SESSION		  = 1;
	private static final int RALVIREX_ON_EVENT		  	  = 2;
	private static final int RALVIREX_ON_EVENT_DESCRIPTION  = 3;
	private static final int RALVIREX_SEND_PENDING_EVENTS   = 4;
	
	/**
	 * The holder class creates the instance on the first getInstance() call. Class initialisation
	 * makes that creation happen once, even across threads.
	 */
	public static Ralvirex getInstance() {
		return SingletonHelper.fInstance;
	}
	
	public Ralvirex() {
	}
	
	private static class SingletonHelper {
		static final Ralvirex fInstance = new Ralvirex();
	}
	
	public String getRalvirexId() {
		return ralvirexId;
	}

	public void setRalvirexId(String ralvirexId) {
		this.ralvirexId = ralvirexId;
	}
	
	private RalvirexController getController() {
		return controller;
	}

	private void setController(RalvirexController controller) {
		this.controller = controller;
	}

	public void setEventsBlock(int eventsBlock) {
		if (getController()!=null)
			getController().setEventsBlock(eventsBlock);
	}

	@Override
	public void onStartSession(Context context, String ralvirexId) 
	{
		setContext(context);
		setRalvirexId(ralvirexId);
		
		// The exception intent is reset on every session start. The three-argument overload sets
		// it only after this call, so those two steps must stay in that order.
		setUncaughtExceptionHandlerIntent (null);
		
		// Controller and handler are created once and reused for later sessions. The controller
		// gets the application context so it does not keep the activity.
		if (this.getController() == null)
			controller = new RalvirexController (context.getApplicationContext());
		// A Handler built this way binds to the current thread's Looper. The first onStartSession
		// must therefore run on a thread that has one, such as the main thread, and all messages
		// run on that thread.
		if (handlerRalvirex == null) 
			handlerRalvirex = new HandlerRalvirex(getController());
		
		// Work is queued rather than called directly, so controller calls run later on the
		// handler's thread in the order they were made.
		handlerRalvirex.sendMessage(handlerRalvirex.obtainMessage (RALVIREX_ON_START_SESSION,new HandlerRalvirexModel (context, ralvirexId)));
		
	}

	@Override
	public void onStartSession(Context context, String keyId, Intent exceptionIntent) 
	{		
		onStartSession (context, keyId);
		setUncaughtExceptionHandlerIntent (exceptionIntent);
	}

	@Override
	public void onEndSession(Context context) 
	{
		// Before the first onStartSession there is no handler, so end-session and event calls made
		// earlier are dropped without notice.
		if (handlerRalvirex != null) 
			handlerRalvirex.sendMessage(handlerRalvirex.obtainMessage (RALVIREX_ON_END_SESSION,new HandlerRalvirexModel (context)));
	}

	@Override
	public void onEvent(String eventId) 
	{	
		if (handlerRalvirex != null)
			handlerRalvirex.sendMessage(handlerRalvirex.obtainMessage (RALVIREX_ON_EVENT,new HandlerRalvirexModel (eventId)));
	}

	@Override
	public void onEvent(String eventId, String description) 
	{
		if (handlerRalvirex != null)
			handlerRalvirex.sendMessage(handlerRalvirex.obtainMessage (RALVIREX_ON_EVENT_DESCRIPTION,new HandlerRalvirexModel (eventId,description)));
	}
	
	@Override
	public void sendPendingEvents() 
	{
		if (handlerRalvirex != null)
			handlerRalvirex.sendEmptyMessage (RALVIREX_SEND_PENDING_EVENTS);
	}

	static class HandlerRalvirex extends Handler
	{
	    private final WeakReference<RalvirexController> mController; 
	    
	    HandlerRalvirex (RalvirexController controller) 
		{
	        mController = new WeakReference<RalvirexController>(controller);
	    }
	       
	    @Override
	    public void handleMessage(Message msg) 
		{
	    	RalvirexController controller = mController.get();
			
	        // If the controller has been garbage collected, queued messages are discarded.
	        if (controller != null){        	
	        	// RALVIREX_SEND_PENDING_EVENTS arrives with a null obj. Its case must never read
	        	// data.
	        	HandlerRalvirexModel data = (HandlerRalvirexModel) msg.obj;
	        	switch (msg.what){
	        		//module to control when a session is starting
	        		case RALVIREX_ON_START_SESSION:
	    				controller.onStartSession (data.getContext(), data.getRalvirexId());
	    				break;
	        		case RALVIREX_ON_END_SESSION:
	        			controller.onEndSession (data.getContext());
	        			break;
	        		case RALVIREX_ON_EVENT:
	        			controller.onEvent(data.getEventId());
	        			break;
	        		case RALVIREX_ON_EVENT_DESCRIPTION:
	        			controller.onEvent(data.getEventId(), data.getDescription());
	        			break;
	        		case RALVIREX_SEND_PENDING_EVENTS:
	        			controller.sendPendingEvents();
	        			break;
	        		default:
	        			break;
	        	}
	            
	        }
	    }
	}
}
