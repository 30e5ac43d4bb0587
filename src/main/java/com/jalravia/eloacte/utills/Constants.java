/*
 * Shared settings for the services. Every address derives from SERVER, which is read once when the
 * class loads, so the eloacte.server system property must be set before first use.
 */
package com.jalravia.eloacte.utills;

/** Service addresses, SOAP names and the codes the services answer. */
public class Constants {
	/** Every service address is built from this setting; by default the services run on this machine. */
	public static final String SERVER = System.getProperty("eloacte.server", "http://127.0.0.1:8089");
	/**
	 * The SOAP endpoint that GetDeviceTask posts to.
	 */
	public static final String URL = SERVER + "/Service.asmx";
	public static final String URL_ADDRESS = SERVER + "/Service.asmx";
	/** Reverse geocoding: the latitude and the longitude are formatted in. */
	public static final String REVERSE_GEOCODE_URL = SERVER + "/geocode/json?latlng=%f,%f";

	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String GET_DEVICE_LIST = "GetDeviceList";
	/**
	 * The SOAPAction header value: the namespace followed by the operation name. The two must stay
	 * in step with the service.
	 */
	public static final String GET_DEVICE_ACTION = NAMESPACE + GET_DEVICE_LIST;
	public static final String ADDRESS_NULL_METHOD = "GetAddress";
	public static final String ADDRESS_NULL_ACTION = NAMESPACE + ADDRESS_NULL_METHOD;

	public static final String DEFAULT_APP_VERSION = "1.0";
	/**
	 * Compared with ResultStatus.StatusCode; any other code counts as a refusal.
	 */
	public static final int SERVER_SUCCESS_CODE = 200;

	/** A vehicle's status in its last location. */
	public static final int STOP = 21;
	public static final int IN_MOTION = 22;
	public static final int IDLING = 23;
	public static final int NOTWORKING = 24;
}
