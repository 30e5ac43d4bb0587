package com.jalravia.eloacte;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServices;

/** Runs the app in Robolectric against the stand-in services, logged in as the data file's account. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static HttpServer services;

	@BeforeClass
	public static void startServices() throws Exception {
		try {
			if (services == null) {
				services = StandInServices.start();
			}
		} catch (BindException alreadyStartedByHand) {
		}
	}

	@Before
	public void logIn() {
		logIn("demo123");
	}

	static void logIn(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("userNamePreference", "demo").putString("passwordPreferenmce", password).commit();
	}

	/** Lets the app's background tasks and main thread run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the marker and returns the text of the info window that opens. */
	static String tapForInfoWindow(com.google.android.gms.maps.GoogleMap map, Marker marker) throws InterruptedException {
		map.click(marker);
		waitFor(() -> marker.getInfoWindow() != null);
		return ((TextView) marker.getInfoWindow()).getText().toString();
	}
}
