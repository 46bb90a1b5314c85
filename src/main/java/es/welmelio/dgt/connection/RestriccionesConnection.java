/*
 * Wraps an HttpConnection that fetches the JSON restrictions feed into an IncidenciasRestricciones
 * tree and reports through a ConnectionHandler built on the listener. The constructor wires the
 * URL, the handler and the connection. request() pushes the current URL before starting the fetch.
 */
package es.welmelio.dgt.connection;

import android.content.Context;

import es.welmelio.dgt.model.IncidenciasRestricciones;

import java.util.List;

import org.apache.http.NameValuePair;

import welmelio.proyect.zero.connection.HttpConnection;

public class RestriccionesConnection extends DefaultConnection implements ConnectionInterface {

	HttpConnection<IncidenciasRestricciones> mConnection;
	
	public RestriccionesConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener) {
		this(pContext, pListener, "http://infocar.dgt.es/restricciones.json");
	}
	
	public RestriccionesConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener, String pUrl) {
		//Set URL
		setUrl(pUrl);
		
		//Instantiate the ConnectionHandler
		mConnHandler = new ConnectionHandler(pListener);
		
		//Instantiate the Connection
		mConnection = new HttpConnection<IncidenciasRestricciones>(pContext,
				0, 
				getUrl(), mConnHandler);
		mConnection.setTypeResult("JSON");
		mConnection.setTree(new IncidenciasRestricciones());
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
