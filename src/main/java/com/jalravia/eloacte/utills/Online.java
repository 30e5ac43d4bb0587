/*
 * Answers whether the device has an active network, using ConnectivityManager.
 */
package com.jalravia.eloacte.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Online {
	/** Whether a network connection is up or coming up. */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network at all, which gives false. A
		// network that is still connecting counts as online, so a request can still fail.
		return network != null && network.isConnectedOrConnecting();
	}
}
