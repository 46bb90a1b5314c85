/*
 * Configures a DefaultConnection for JSON traffic. It wires a URL, a ConnectionHandler that
 * reports to the caller's listener, and an HttpConnection built from both, then asks for JSON
 * results and sends a JSON Content-Type header on every request.
 */
package com.ralvirex.connection;

import android.content.Context;

import com.ralvirex.library.connection.ConnectionInterfaces;
import com.ralvirex.library.connection.DefaultConnection;
import com.ralvirex.library.model.IModel;

import org.apache.http.message.BasicHeader;

import welmelio.proyect.zero.connection.HttpConnection;

/**
 * Extend Default Connection class to set specific parameters.
 * @see DefaultConnection for more details.
 */
public class PacketConnection extends DefaultConnection
{
	HttpConnection<IModel> mConnection;
	
	/**
	 * Delegates to the three-argument constructor with a fixed default endpoint, so only callers
	 * that need another server pass a URL.
	 */
	public PacketConnection (Context ctx, 
							 ConnectionInterfaces.ConnectionListener listener) 
	{
		this (ctx, listener, "http://events.example:8008/api/events/getevents");
	}
	
	public PacketConnection (Context ctx, 
							 ConnectionInterfaces.ConnectionListener listener, 
							 String baseURL)
	{
		// The URL must be stored first, because the HttpConnection built two lines below reads it
		// back through getUrl().
		setUrl(baseURL); 
		// Set before the HttpConnection is created, since that constructor receives
		// getConnectionHandler() and would otherwise get no handler.
		setConnectionHandler(new ConnectionHandler(this, listener));
		setConnection(new HttpConnection<IModel>(ctx, 1, getUrl(), getConnectionHandler()));
		getConnection().setTypeResult(HttpConnection.TypeResult.JSON);
		
		BasicHeader basicHeader = new BasicHeader("Content-Type","application/json");
		BasicHeader[] bheader = {basicHeader};
		getConnection().setHeaders(bheader);
	}
}
