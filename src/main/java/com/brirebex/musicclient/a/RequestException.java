/*
 * The checked failure of an HTTP fetch. It carries a readable message, and the cause for I/O
 * errors; the cause is null for a bad status.
 */
package com.brirebex.musicclient.a;

/**
 * A request that failed: an I/O error, or an answer other than 200.
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}

}
