package es.welmelio.dgt.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import welmelio.proyect.zero.controller.ActivityController;

/**
 * All the proximity alerts
 * 
 */
public class NearProximityAlertController extends ActivityController {

	/**
	 * One clip plays at a time; further requests wait in queue in arrival order.
	 */
	public static final int MAX_CONNECTIONS = 1;

	private ArrayList<Integer> active = new ArrayList<Integer>();
	private ArrayList<Integer> queue = new ArrayList<Integer>();

	HandlerClose handlerClose;

	/**
	 * Constructor
	 * @param activity
	 */
	public NearProximityAlertController(Activity activity) {
		super(activity);
		active = new ArrayList<Integer>();
		queue = new ArrayList<Integer>();

		handlerClose = new HandlerClose(this);
	}

	/**
	 * Close the activity in 4 seconds
	 */
	public void close() {
		//Remove all pending messages
		handlerClose.removeMessages(0);
		//Create the new message
		handlerClose.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Resource ids are queued; playback starts here only if nothing is active.
	 */
	public void playAudio(final int res_id){
		queue.add(res_id);
		if(active.size()<MAX_CONNECTIONS) startNext();
	}

	/**
	 * The parameter is an Integer so remove matches by value, not by index as remove(int) would.
	 */
	public void removeAudio(Integer soundID){
		//Remove from the active list
		active.remove(soundID);
		startNext();
	}

	private void startNext(){
		if(!queue.isEmpty()){
			final Integer next = queue.get(0);
			queue.remove(0);
			active.add(next);
			// The player releases itself on completion and then starts the next queued clip.
			final MediaPlayer mp = MediaPlayer.create(getContext(), next);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					//Release the MediaPlayer
					mp.release();	
					//Remove from the active list and populate another media player if available
					removeAudio(next);
				}
			});

			//Start playing the audio
			mp.start();
		}
	}

	static class HandlerClose extends Handler {
		private final WeakReference<NearProximityAlertController> mController; 

		HandlerClose(NearProximityAlertController controller) {
			this.mController = new WeakReference<NearProximityAlertController>(controller); 
		}
		@Override
		public void handleMessage(Message msg) {
			NearProximityAlertController controller = mController.get(); 
			// Weak reference: a pending close does not keep the controller alive.
			if (controller != null && !controller.isFinishing() ) {
				controller.getActivity().finish();
			}
		}
	}

}
