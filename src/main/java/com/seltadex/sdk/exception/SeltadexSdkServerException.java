/*
 * Message-only checked exception that callers must catch or declare.
 */
package com.seltadex.sdk.exception;

public class SeltadexSdkServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SeltadexSdkServerException(String message) {
		super(message);
	}
}
