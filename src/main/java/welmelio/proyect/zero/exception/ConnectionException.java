package welmelio.proyect.zero.exception;

/**
 * Failure of an HttpConnection, sent to its handler: the URL, the cause (null for an HTTP error
 * status), the tree that was to be filled and the response body, which goes into the message.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	private String url;
	private Object tree;

	public ConnectionException(String url, Exception cause, Object tree, String response) {
		super(response != null ? url + ": " + response : url, cause);
		this.url = url;
		this.tree = tree;
	}

	public String getUrl() {
		return url;
	}

	public Object getTree() {
		return tree;
	}
}
