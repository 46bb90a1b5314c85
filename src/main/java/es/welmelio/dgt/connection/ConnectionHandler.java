/*
 * Delivers connection events to a listener on the Looper of the thread that built this Handler. It
 * picks the callback from msg.what and casts msg.obj to the type that callback expects. The
 * listener is held weakly, so once it has been garbage-collected each message is dropped silently.
 */
package es.welmelio.dgt.connection;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import welmelio.proyect.zero.exception.ConnectionException;

public class ConnectionHandler extends Handler {

	private WeakReference<ConnectionListener> mRefListener;
	
	public interface ConnectionListener {
		public void onConnectionComplete(Object pComplete);
		public void onConnectionError(ConnectionException pError);
		public void onConnectionResponse(HttpResponse pResponse);
		public void onConnectionHeader(Header[] pHeaders);
		public void onConnectionStart();
	}
	
	public ConnectionHandler(ConnectionListener pListener) {
		mRefListener = new WeakReference<ConnectionListener>(pListener);
	}
	
	/*
	 * Messages
	 */
	
	// what: 0 start, 1 error, 2 complete, 3 response, 4 headers
	@Override
	public void handleMessage(Message msg) {
		ConnectionListener listener = mRefListener.get();
		if(listener != null) {
			switch(msg.what) {
				case 2:
					listener.onConnectionComplete(msg.obj);
					break;
				case 1:
					// msg.obj must be a ConnectionException here, or the cast throws
					// ClassCastException; the same holds for the HttpResponse and Header[] cases.
					listener.onConnectionError((ConnectionException)msg.obj);
					break;
				case 3:
					listener.onConnectionResponse((HttpResponse)msg.obj);
					break;
				case 0:
					listener.onConnectionStart();
					break;
				case 4:
					listener.onConnectionHeader((Header[])msg.obj);
					break;
			}
		}
	}
}
