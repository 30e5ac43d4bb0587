/*
 * Singleton that performs the plain HTTP GET calls. It reads the whole body as UTF-8 and hands it
 * to VTSUtills.parseServiceResponse. Network failures are turned into a failed ServiceResponse;
 * parse failures are already handled inside the parser.
 */
package com.jalravia.eloacte.utills;

import android.content.Context;

import com.jalravia.eloacte.model.ServiceResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Calls the services that answer JSON over HTTP GET. */
public class ConnectionManager {
	/**
	 * One instance per process. The context passed in by the first caller is the one that stays.
	 */
	private static ConnectionManager instance;
	private final Context context;

	private ConnectionManager(Context context) {
		this.context = context;
	}

	public static synchronized ConnectionManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton never holds on to an activity.
			instance = new ConnectionManager(context.getApplicationContext());
		}
		return instance;
	}

	/** GETs the url and parses its JSON reply into the given class; a failed call is reported as an exception. */
	public ServiceResponse callServiceViaGet(String url, Class<?> type) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Try-with-resources closes both the Scanner and the stream. For an error status such
			// as 503, HttpURLConnection throws IOException on getInputStream.
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				// The delimiter "\A" matches only at the start of input, so next() returns the
				// entire body. An empty body throws NoSuchElementException and falls into the
				// catch below.
				return VTSUtills.parseServiceResponse(scanner.useDelimiter("\\A").next(), type, context);
			} finally {
				// Runs after a read, a parse or an exception.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any network failure gives the same maintenance message with havingException set.
			ServiceResponse serviceResponse = new ServiceResponse();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
			return serviceResponse;
		}
	}
}
