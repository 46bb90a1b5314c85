/*
 * Wraps an HttpConnection that fetches the JSON incident feed into an Incidencias tree and reports
 * through a ConnectionHandler built on the listener. The constructor wires the URL, the handler
 * and the connection. request() pushes the current URL first and then starts the fetch.
 */
package es.welmelio.dgt.connection;

import android.content.Context;

import es.welmelio.dgt.model.Incidencias;

import java.util.List;

import org.apache.http.NameValuePair;

import welmelio.proyect.zero.connection.HttpConnection;

public class IncidenciasConnection extends DefaultConnection implements ConnectionInterface {

	HttpConnection<Incidencias> mConnection;
	
	public IncidenciasConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener) {
		this(pContext, pListener, "http://infocar.dgt.es/resto_Acontecimiento.json");
	}
	
	public IncidenciasConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener, String pUrl) {
		//Set URL
		setUrl(pUrl);
		
		//Instantiate the ConnectionHandler
		mConnHandler = new ConnectionHandler(pListener);
				
		//Instantiate the Connection
		mConnection = new HttpConnection<Incidencias>(pContext, 
				0, 
				getUrl(), 
				mConnHandler);
		mConnection.setTypeResult("JSON");
		mConnection.setTree((new Incidencias()));
	}
	
	@Override
	public void addParams(List<? extends NameValuePair> pNVP) {
		
	}

	@Override
	public void request() {
		mConnection.setUrl(getUrl());
		mConnection.request();
	}
}
