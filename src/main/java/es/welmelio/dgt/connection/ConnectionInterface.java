/*
 * Contract shared by the connection classes: supply request parameters, then start the request.
 */
package es.welmelio.dgt.connection;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ConnectionInterface {
	public void addParams(List<? extends NameValuePair> pNVP);
	public void request();
}
