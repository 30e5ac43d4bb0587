/*
 * Calls the GetDeviceList SOAP operation on a background thread, passing params[0] as its only
 * argument. The reply's result text comes back unparsed in responseMessage, and the caller parses
 * it. Every outcome goes to the context's onTaskFinish on the main thread, so the context must
 * implement OnTaskFinishListener.
 */
package com.jalravia.eloacte.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalravia.eloacte.model.ServiceResponse;
import com.jalravia.eloacte.utills.Constants;
import com.jalravia.eloacte.utills.OnTaskFinishListener;
import com.jalravia.eloacte.utills.VTSUtills;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** Sends GetDeviceList with the given JSON payload and hands the reply to the context's onTaskFinish. */
public class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {
	private final Context context;

	public GetDeviceTask(Context context) {
		this.context = context;
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse serviceResponse = new ServiceResponse();
		// Assumes failure first, so the offline return and the catch both report an error. Only
		// the success branch clears the flag.
		serviceResponse.setHavingException(true);
		try {
			// When offline, no request is sent and the user gets a connection message instead.
			if (!VTSUtills.isNetworkAvailable(context)) {
				serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
				return serviceResponse;
			}
			SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.GET_DEVICE_LIST);
			// The whole payload goes as one string property named "argument" of the GetDeviceList
			// element.
			request.addProperty("argument", params[0]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Turns on ksoap2's .NET compatibility, the encoding that ASMX-style services expect.
			envelope.dotNet = true;
			// Blocks for up to 90000 ms. The SOAPAction is the namespace followed by the method
			// name.
			new HttpTransportSE(Constants.URL, 90000).call(Constants.GET_DEVICE_ACTION, envelope);
			// A SOAP fault means the server answered but refused, so it is shown as maintenance
			// and not as a connection error.
			if (envelope.bodyIn instanceof SoapFault) {
				serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
			} else {
				// Takes the body's first child, the operation's result, as text.
				serviceResponse.setResponseMessage(((SoapObject) envelope.bodyIn).getProperty(0).toString());
				serviceResponse.setHavingException(false);
			}
		} catch (Exception exception) {
			// Covers everything else, such as HTTP error statuses, timeouts and parse errors. The
			// test's 503 replies end up here as "Error Found!".
			exception.printStackTrace();
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		((OnTaskFinishListener) context).onTaskFinish(serviceResponse);
	}
}
