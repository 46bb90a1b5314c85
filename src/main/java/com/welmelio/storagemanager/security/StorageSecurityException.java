package com.welmelio.storagemanager.security;

/**
 * Failure of SecurityUtils; code 0 = encrypting, 1 = decrypting, 2 = building the key.
 */
public class StorageSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageSecurityException(String message, Throwable cause, int code) {
		super(message + " (" + code + ")", cause);
	}

	public StorageSecurityException(String message, int code) {
		super(message + " (" + code + ")");
	}
}
