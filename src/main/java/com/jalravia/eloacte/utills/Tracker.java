/*
 * Snapshot of the device's GPS position, taken in the constructor. A new Tracker must be built to
 * see a newer fix; the one here is never updated.
 */
package com.jalravia.eloacte.utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/** The device's position from GPS, as last fixed when the tracker was made. */
public class Tracker {
	private final Context context;
	/**
	 * Only tells whether the GPS provider was enabled at construction, not whether a fix exists.
	 */
	private final boolean canGetLocation;
	private Location location;

	public Tracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		canGetLocation = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (canGetLocation) {
			// Reads the last cached fix and asks for no updates. With no cached fix, location
			// stays null.
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// With no fix, both getters return 0, so the caller gets (0, 0) and cannot tell it from a
		// real position.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** Asks the user to turn GPS on, offering the location settings. */
	public void showSettingsAlert() {
		// The context must be an Activity: the dialog needs a window, and the settings intent
		// carries no new-task flag.
		new AlertDialog.Builder(context).setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
