package com.ralvirex.library.model;

/**
 * A successful answer: HTTP status and the body as the connection delivered it.
 */
public class ConnectionResponse {

	private int status;
	private Object data;

	public ConnectionResponse(int status, Object data) {
		this.status = status;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public Object getData() {
		return data;
	}
}
