/*
 * Helpers shared by the screens and tasks: JSON parsing into a ServiceResponse, a one-button
 * alert, and the network check.
 */
package com.jalravia.eloacte.utills;

import android.app.AlertDialog;
import android.content.Context;

import com.jalravia.eloacte.model.ServiceResponse;

import org.codehaus.jackson.map.ObjectMapper;

public class VTSUtills {
	/** Parses a service's JSON reply into the given class; a reply that doesn't parse is reported as an exception. */
	public static ServiceResponse parseServiceResponse(String json, Class<?> type, Context context) {
		ServiceResponse serviceResponse = new ServiceResponse();
		// On success the raw JSON stays as the message next to the parsed object.
		serviceResponse.setResponseMessage(json);
		try {
			serviceResponse.setResponseObject(new ObjectMapper().readValue(json, type));
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse.setHavingException(true);
			// Replaces the raw text, so the caller shows a generic error instead of the reply.
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}

	public static void openAlert(Context context, String message) {
		// The null listener means OK only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		return Online.isOnline(context);
	}
}
