/*
 * Ties an HttpConnection to a URL and to a ConnectionHandler that turns the connection's result
 * messages into ConnectionListener calls. setEntity and request dereference getConnection()
 * directly, so setConnection must come first or they throw NullPointerException. request() raises
 * the active flag and the handler lowers it, so isActive() tells whether a response is still
 * awaited.
 */
package com.ralvirex.library.connection;

import android.os.Handler;
import android.os.Message;

import com.ralvirex.library.model.ConnectionResponse;
import com.ralvirex.library.model.IModel;

import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;

import welmelio.proyect.zero.connection.HttpConnection;
import welmelio.proyect.zero.exception.ConnectionException;

/**
 * One HttpConnection and its handler. The connection is active from request() until the handler
 * gets its result.
 */
public class DefaultConnection {

	private String url;
	private ConnectionHandler connectionHandler;
	private HttpConnection<IModel> connection;
	/**
	 * Written only by request() and by ConnectionHandler.handleMessage, which reaches it directly
	 * as a nested class.
	 */
	private boolean active = false;

	public DefaultConnection() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ConnectionHandler getConnectionHandler() {
		return connectionHandler;
	}

	public void setConnectionHandler(ConnectionHandler connectionHandler) {
		this.connectionHandler = connectionHandler;
	}

	public HttpConnection<IModel> getConnection() {
		return connection;
	}

	public void setConnection(HttpConnection<IModel> connection) {
		this.connection = connection;
	}

	public boolean isActive() {
		return active;
	}

	public void setEntity(HttpEntity entity) {
		getConnection().setEntity(entity);
	}

	public void request() {
		// Set before the call so the flag is already up if the connection answers at once.
		active = true;
		getConnection().request();
	}

	/**
	 * Turns the connection's DID_SUCCEED and DID_ERROR messages into listener calls; the other
	 * messages leave the request in flight.
	 */
	public static class ConnectionHandler extends Handler {

		private DefaultConnection connection;
		/**
		 * Weak, so a pending request does not keep the listener alive; once it is collected,
		 * results are dropped.
		 */
		private WeakReference<ConnectionInterfaces.ConnectionListener> mRefListener;

		public ConnectionHandler(DefaultConnection connection, ConnectionInterfaces.ConnectionListener listener) {
			this.connection = connection;
			mRefListener = new WeakReference<ConnectionInterfaces.ConnectionListener>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			// Progress or other message codes leave the active flag untouched.
			if (msg.what != HttpConnection.DID_SUCCEED && msg.what != HttpConnection.DID_ERROR) {
				return;
			}
			// Cleared before the listener check so the request ends even when no listener remains
			// to be told.
			connection.active = false;
			ConnectionInterfaces.ConnectionListener listener = mRefListener.get();
			if (listener == null) {
				return;
			}
			if (msg.what == HttpConnection.DID_SUCCEED) {
				// arg1 becomes the response status and obj its data.
				listener.onConnectionComplete(new ConnectionResponse(msg.arg1, msg.obj));
			} else {
				// obj must be a ConnectionException here; any other type throws
				// ClassCastException.
				listener.onConnectionError((ConnectionException) msg.obj);
			}
		}
	}
}
