/*
 * Result holder that the tasks return. Callers check isHavingException first, then use
 * responseObject or responseMessage.
 */
package com.jalravia.eloacte.model;

/** What a service call hands back: the reply text, whether it failed, and the parsed reply. */
public class ServiceResponse {
	private String responseMessage;
	/**
	 * Starts false. The producers set it when a call or a parse fails, and then responseMessage
	 * holds text the user can read.
	 */
	private boolean havingException;
	/**
	 * An untyped object; the caller casts it to the class it asked to parse into.
	 */
	private Object responseObject;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public boolean isHavingException() {
		return havingException;
	}

	public void setHavingException(boolean havingException) {
		this.havingException = havingException;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}
}
