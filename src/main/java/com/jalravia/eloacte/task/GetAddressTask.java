/*
 * Background reverse geocoder. The single parameter is a complete URL, for example
 * REVERSE_GEOCODE_URL with the coordinates formatted in. ConnectionManager fetches it and parses
 * the reply into GeoCoingResultWrapper, and the result goes back on the main thread.
 */
package com.jalravia.eloacte.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalravia.eloacte.model.GeoCoingResultWrapper;
import com.jalravia.eloacte.model.ServiceResponse;
import com.jalravia.eloacte.utills.ConnectionManager;
import com.jalravia.eloacte.utills.OnTaskFinishListener;

/** Reverse-geocodes the given URL and hands the reply to the context's onTaskFinish. */
public class GetAddressTask extends AsyncTask<String, Void, ServiceResponse> {
	private final Context context;

	public GetAddressTask(Context context) {
		this.context = context;
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		// Every failure comes back inside the ServiceResponse rather than as a thrown exception.
		return ConnectionManager.getInstance(context).callServiceViaGet(params[0], GeoCoingResultWrapper.class);
	}

	/**
	 * Runs on the main thread. The context must implement OnTaskFinishListener, or the cast throws
	 * ClassCastException.
	 */
	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		((OnTaskFinishListener) context).onTaskFinish(serviceResponse);
	}
}
