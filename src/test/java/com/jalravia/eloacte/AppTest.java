/*
 * Base class for the Robolectric tests of the app's screens. It starts the HTTP services once per
 * JVM and stores a login before every test. It also offers helpers that tap markers, pick menu
 * items and give the device a GPS fix. waitFor is the key helper: the tasks finish on background
 * threads and post onPostExecute to the paused main looper, so a test must keep idling the looper
 * until the expected state shows up.
 */
package com.jalravia.eloacte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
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
	/**
	 * Static, so it lives across test classes. A test that stops it must start a new one and
	 * assign it here.
	 */
	static HttpServer services;

	@BeforeClass
	public static void startServices() throws Exception {
		try {
			// A BindException is swallowed, which leaves services null; the tests then talk to
			// whatever already listens on that address.
			if (services == null) {
				services = StandInServices.start();
			}
		} catch (BindException alreadyStartedByHand) {
		}
	}

	@Before
	public void logIn() {
		// Logs in with the data's valid password before each test; a test can override it with
		// logIn("wrong").
		logIn("demo123");
	}

	static void logIn(String password) {
		// Uses the preference file and key spellings exactly as written here. commit() writes at
		// once, so the activity built afterwards reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("userNamePreference", "demo").putString("passwordPreferenmce", password).commit();
	}

	/** Lets the app's background tasks and main thread run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 20-second limit; the assertion ends a hung wait as a failure instead of letting it
		// spin forever.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives the background AsyncTask threads time to make progress.
			Thread.sleep(10);
			// Runs everything posted to the main looper, including onPostExecute. Without this
			// call, the results would never be delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the marker and returns the text of the info window that opens. */
	static String tapForInfoWindow(GoogleMap map, Marker marker) throws InterruptedException {
		map.click(marker);
		// The info window is filled in only after the address lookup finishes.
		waitFor(() -> marker.getInfoWindow() != null);
		return ((TextView) marker.getInfoWindow()).getText().toString();
	}

	static void storeMapDisplay(String display) {
		// Written before the activity starts. The tests use "Tarran" for terrain and "Satelite"
		// for hybrid.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefmapdisplay", display).commit();
	}

	/** Picks satellite, normal and terrain in the menu, each setting its map type. */
	static void menuSetsMapTypes(Activity activity, GoogleMap map) {
		shadowOf(activity).clickMenuItem(R.id.satelite_view2);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(activity).clickMenuItem(R.id.normal_view2);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		shadowOf(activity).clickMenuItem(R.id.tarran_view2);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
	}

	/** Gives the host a GPS fix, picks "My location" and returns the marker it adds there. */
	static Marker myLocationAt(Activity activity, GoogleMap map, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix must be in place before the menu click, because that click is when the position
		// is read.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(activity).clickMenuItem(R.id.action_my_location);
		// Assumes the marker just added is the last one in the map's list.
		Marker mine = map.getMarkers().get(map.getMarkers().size() - 1);
		assertEquals(latitude, mine.getPosition().latitude, 0);
		assertEquals(longitude, mine.getPosition().longitude, 0);
		assertEquals(R.drawable.ic_latitude, mine.getIcon().resourceId);
		return mine;
	}
}
