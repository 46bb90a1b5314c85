/*
 * Callback contract through which a finished HTTP request reports either its response or the
 * ConnectionException it failed with.
 */
package com.ralvirex.library.connection;

import com.ralvirex.library.model.ConnectionResponse;

import welmelio.proyect.zero.exception.ConnectionException;

public class ConnectionInterfaces {

	public interface ConnectionListener {
		public void onConnectionComplete(ConnectionResponse response);
		public void onConnectionError(ConnectionException exception);
	}
}
