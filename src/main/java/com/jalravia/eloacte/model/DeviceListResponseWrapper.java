/*
 * Holds the GetDeviceList reply. The public field names carry the reply's JSON keys, so Jackson
 * fills them directly when the reply is parsed into this class.
 */
package com.jalravia.eloacte.model;

import java.util.List;

/** The fleet service's GetDeviceList reply: the result status and the vehicles. */
public class DeviceListResponseWrapper {
	public ResultStatus ResultStatus;
	public List<Result> Result;

	public ResultStatus getResultStatus() {
		return ResultStatus;
	}

	public List<Result> getResult() {
		return Result;
	}
}
