/*
 * Holds one fleet vehicle as parsed from GetDeviceList: its ids, display name, type and nested
 * last report.
 */
package com.jalravia.eloacte.model;

/** One vehicle of the fleet with its last reported location. */
public class Result {
	public int DeviceID;
	public String DisplayName;
	public int Vehicletype;
	/**
	 * May be null if the reply has no last location for this vehicle.
	 */
	public LastLocation LastLocation;

	public int getDeviceID() {
		return DeviceID;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public int getVehicletype() {
		return Vehicletype;
	}

	public LastLocation getLastLocation() {
		return LastLocation;
	}
}
