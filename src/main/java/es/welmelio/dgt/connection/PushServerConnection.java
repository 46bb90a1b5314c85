/*
 * Wraps an HttpConnection for a push-service call, built with mode 1 where the feed connections
 * use 0. Its addParams forwards the list to the connection, so call it before request(). No result
 * tree is set, and request() does not re-apply the URL.
 */
package es.welmelio.dgt.connection;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

import welmelio.proyect.zero.connection.HttpConnection;
import welmelio.proyect.zero.model.IModel;

public class PushServerConnection extends DefaultConnection implements ConnectionInterface {

	HttpConnection<IModel> mConnection;
	
	public PushServerConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener) {
		this(pContext, pListener, "http://push.example:8001/api/services/initialconnection");
	}
	
	public PushServerConnection(final Context pContext, ConnectionHandler.ConnectionListener pListener, String pUrl) {
		//Set URL
		setUrl(pUrl);
		
		//Instantiate the ConnectionHandler
		mConnHandler = new ConnectionHandler(pListener);
		
		//Instantiate the Connection
		mConnection = new HttpConnection<IModel>(pContext, 
				1, 
				getUrl(), mConnHandler);
		mConnection.setTypeResult("JSON");
		
	}
	
	@Override
	public void addParams(List<? extends NameValuePair> pNVP) {
		mConnection.setParams(pNVP);
	}
	
	@Override
	public void request() {
		mConnection.request();
	}
}
