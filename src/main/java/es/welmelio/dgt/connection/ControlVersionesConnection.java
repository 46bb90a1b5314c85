/*
 * Wraps an HttpConnection that fetches a JSON versions feed into a ControlVersiones tree and
 * reports through a ConnectionHandler built on the listener. The constructor wires everything, and
 * request() starts the fetch.
 */
package es.welmelio.dgt.connection;

import android.content.Context;

import es.welmelio.dgt.model.ControlVersiones;

import java.util.List;

import org.apache.http.NameValuePair;

import welmelio.proyect.zero.connection.HttpConnection;

public class ControlVersionesConnection extends DefaultConnection implements ConnectionInterface {

	HttpConnection<ControlVersiones> mConnection;
	
	public ControlVersionesConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener) {
		this(pContext, pListener, "http://infocar.dgt.es/versiones.json");
	}
	
	public ControlVersionesConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener, String pUrl) {
		
		//Set URL
		setUrl(pUrl);
		
		//Instantiate the ConnectionHandler
		mConnHandler = new ConnectionHandler(pListener);
		
		//Instantiate the Connection
		mConnection = new HttpConnection<ControlVersiones>(pContext, 
				0, 
				getUrl(), 
				mConnHandler);
		mConnection.setTypeResult("JSON");
		mConnection.setTree(new ControlVersiones());
	}

	@Override
	public void addParams(List<? extends NameValuePair> pNVP) {
		
	}
	
	@Override
	public void request() {
		// Unlike the sibling feeds, the URL is not re-applied here, so the connection keeps the
		// URL given at construction and a later setUrl does not change the request.
		mConnection.request();
	}
}
