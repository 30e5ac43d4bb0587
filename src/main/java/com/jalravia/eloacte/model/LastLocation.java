/*
 * Holds the readings of one vehicle's last report. The values are kept exactly as the service
 * sends them, and DateTime stays an unparsed string.
 */
package com.jalravia.eloacte.model;

/** A vehicle's last reported location, status and readings. */
public class LastLocation {
	/**
	 * Holds one of the Constants vehicle codes STOP, IN_MOTION, IDLING or NOTWORKING (21 to 24).
	 */
	public int Status;
	public double Heading;
	public double SpeedKPH;
	public String DateTime;
	public double TotalDistance;
	public double Latitude;
	public double Longitude;
	public int ACStatus1;
	public double Temp1;

	public int getStatus() {
		return Status;
	}

	public double getHeading() {
		return Heading;
	}

	public double getSpeedKPH() {
		return SpeedKPH;
	}

	public String getDateTime() {
		return DateTime;
	}

	public double getTotalDistance() {
		return TotalDistance;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public int getACStatus1() {
		return ACStatus1;
	}

	public double getTemp1() {
		return Temp1;
	}
}
