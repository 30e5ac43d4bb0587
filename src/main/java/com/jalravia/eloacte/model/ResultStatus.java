/*
 * Holds a service's outcome; callers compare StatusCode with SERVER_SUCCESS_CODE.
 */
package com.jalravia.eloacte.model;

/** Whether a service call succeeded: Constants.SERVER_SUCCESS_CODE, or another code and its message. */
public class ResultStatus {
	public int StatusCode;
	public String StatusMessage;

	public int getStatusCode() {
		return StatusCode;
	}

	public String getStatusMessage() {
		return StatusMessage;
	}
}
