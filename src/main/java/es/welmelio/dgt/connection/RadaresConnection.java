/*
 * Wraps an HttpConnection that fetches the JSON radar feed into a Radares tree and reports through
 * a ConnectionHandler built on the listener. The constructor wires the URL, the handler and the
 * connection. request() pushes the current URL and then starts the fetch.
 */
package es.welmelio.dgt.connection;

import android.content.Context;

import es.welmelio.dgt.model.Radares;

import java.util.List;

import org.apache.http.NameValuePair;

import welmelio.proyect.zero.connection.HttpConnection;

public class RadaresConnection extends DefaultConnection implements ConnectionInterface {

	HttpConnection<Radares> mConnection;
	
	public RadaresConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener) {
		this(pContext, pListener, "http://infocar.dgt.es/radares.json");
	}
	
	public RadaresConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener, String pUrl) {
		
		//Set URL
		setUrl(pUrl);
		
		//Instantiate the ConnectionHandler
		mConnHandler = new ConnectionHandler(pListener);
		
		//Instantiate the Connection
		mConnection = new HttpConnection<Radares>(pContext, 
				0,
				getUrl(),
				mConnHandler);
		mConnection.setTypeResult("JSON");
		mConnection.setTree((new Radares()));
	}
	
	@Override
	public void addParams(List<? extends NameValuePair> pNVP) {
		
	}

	@Override
	public void request() {
		// Pushes the current URL so that a setUrl made after construction is honoured.
		mConnection.setUrl(getUrl());
		mConnection.request();
	}
}
