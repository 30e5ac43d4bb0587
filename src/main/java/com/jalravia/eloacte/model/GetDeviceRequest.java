/*
 * Data holder for the GetDeviceList argument, with setters only. Nothing checks the values that go
 * in.
 */
package com.jalravia.eloacte.model;

/** The GetDeviceList argument: the stored login, and Deviceid to ask for one vehicle (0 for all). */
public class GetDeviceRequest {
	public String AppVersion;
	public String IMEI;
	public String Password;
	public String PhoneModel;
	public String RegID;
	public String UserName;
	/**
	 * Stays 0 unless set; the class comment reads 0 as asking for every vehicle.
	 */
	public int Deviceid;

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public void setIMEI(String imei) {
		IMEI = imei;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setPhoneModel(String phoneModel) {
		PhoneModel = phoneModel;
	}

	public void setRegID(String regID) {
		RegID = regID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setDeviceid(int deviceid) {
		Deviceid = deviceid;
	}
}
