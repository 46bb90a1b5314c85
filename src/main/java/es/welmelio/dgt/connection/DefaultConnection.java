/*
 * Holds a connection's URL and one static ConnectionHandler that each subclass constructor
 * replaces.
 */
package es.welmelio.dgt.connection;

public class DefaultConnection {

	static ConnectionHandler mConnHandler;
	
	String url;
	
	public DefaultConnection() {
		
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
