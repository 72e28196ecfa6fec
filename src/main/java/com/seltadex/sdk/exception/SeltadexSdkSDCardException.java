/*
 * Checked, message-only exception, so callers must catch or declare it.
 */
package com.seltadex.sdk.exception;

public class SeltadexSdkSDCardException extends Exception {

	private static final long serialVersionUID = 1L;

	public SeltadexSdkSDCardException(String message) {
		super(message);
	}
}
