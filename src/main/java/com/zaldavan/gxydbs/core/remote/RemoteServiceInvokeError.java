package com.zaldavan.gxydbs.core.remote;

/**
 * A failed gateway call: the gateway's error code and message, or "http" plus the HTTP status
 * (0 when the gateway could not be reached).
 */
public class RemoteServiceInvokeError extends Exception {

	private final String code;

	public RemoteServiceInvokeError(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
