/*
 * Drives the fleet map screen end to end. The screen starts through MainActivity and waits until
 * the five vehicles of the data are drawn as markers. The tests then check the icons, titles and
 * camera framing, the search list, address lookup on tap, the menu's map types and my-location
 * marker, and what the user is told after a refused login, with no network or with no GPS. Tests
 * that stop the services or set a system property restore them in a finally block so later tests
 * still work.
 */
package com.jalravia.eloacte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServices;

public class FragmentAllVehiclesTest extends AppTest {
	private Activity activity;
	private GoogleMap map;

	/** Starts the app as its launcher does and waits for the fleet's markers. */
	private GoogleMap start() throws InterruptedException {
		// setup() runs create, start and resume, so the device list request is already under way.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// The data holds five vehicles, one marker each.
		waitFor(() -> map.getMarkers().size() == 5);
		return map;
	}

	private Marker marker(String name) {
		for (Marker marker : map.getMarkers()) {
			// Titles begin with the name and a newline, so matching name + "\n" keeps a name from
			// also matching a longer name it is a prefix of.
			if (marker.getTitle().startsWith(name + "\n")) {
				return marker;
			}
		}
		throw new AssertionError(name);
	}

	private ListView typeInSearch(String text) {
		((EditText) activity.findViewById(R.id.autoSearchmap)).setText(text);
		return (ListView) activity.findViewById(R.id.listViewVehicle);
	}

	private static String row(ListView list, int position) {
		// Asks the adapter for a fresh row (no convertView) and reads the text it would show.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void startShowsEveryVehicleFramed() throws Exception {
		start();
		// The icons follow the order of names, one icon per vehicle's type and status.
		int[] icons = { R.drawable.bus_22_0, R.drawable.yellow_truck, R.drawable.red_car, R.drawable.blueman,
				R.drawable.ambul_small_greeen };
		String[] names = { "KA01 Bus 12", "KA02 Truck 7", "KA03 Car 5", "Ravi Kumar", "Ambulance 108" };
		for (int i = 0; i < names.length; i++) {
			Marker marker = marker(names[i]);
			// Prints each title on one line for the test log.
			System.out.println(marker.getTitle().replace('\n', ' '));
			assertEquals(names[i], icons[i], marker.getIcon().resourceId);
			assertTrue(map.getCameraTarget().contains(marker.getPosition()));
		}
		// Shows the exact title layout: the name, then Status, Speed and Distance with a trailing
		// space, and an empty Address until the marker is tapped.
		assertEquals("KA02 Truck 7\nStatus :Idling\nSpeed : 0.0 Km/Hr \nDateTime : 14/12/2026 09:05:00"
				+ "\nDistance : 8800.0 Kms \nAddress : ", marker("KA02 Truck 7").getTitle());
		assertTrue(marker("KA01 Bus 12").getTitle().startsWith("KA01 Bus 12\nStatus :Motion\nSpeed : 40.0 Km/Hr "));
		assertTrue(marker("KA03 Car 5").getTitle().contains("\nStatus :Stop\n"));
		assertTrue(marker("Ravi Kumar").getTitle().contains("\nStatus :Not Working\n"));
	}

	@Test
	public void refusedLoginAndNoNetworkAreToldAndTheScreenLivesOn() throws Exception {
		// A wrong password makes the service refuse the login.
		logIn("wrong");
		Activity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid user name or password. Please Log out and login again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refusal draws no markers.
		assertTrue(((MapView) refused.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
		// The menu must still work after the refusal.
		shadowOf(refused).clickMenuItem(R.id.satelite_view2);

		// Clears the earlier alert, so the null check below sees only dialogs from the offline
		// start.
		ShadowDialog.reset();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Having no active network makes Online.isOnline return false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("Please Connect to the internet ", ShadowToast.getTextOfLatestToast());
		// No progress dialog shows, so no device list request was made.
		assertNull("no device list is asked for", ShadowDialog.getLatestDialog());
		// Restores the network before the lifecycle calls, and those calls must not crash.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		offline.pause().resume().pause().stop().destroy();
	}

	@Test
	public void searchListsMatchingVehiclesAndClears() throws Exception {
		start();
		// Matching ignores case: "ka0" matches the three registrations that start with KA0.
		ListView list = typeInSearch("ka0");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("KA01 Bus 12", row(list, 0));
		assertEquals("KA03 Car 5", row(list, 2));
		// An empty query empties the list instead of showing every vehicle.
		typeInSearch("");
		assertEquals(0, list.getAdapter().getCount());
		// Upper-case input still matches.
		typeInSearch("AMBUL");
		assertEquals("Ambulance 108", row(list, 0));
		// The clear button empties the list too.
		activity.findViewById(R.id.cross_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pickingASearchedVehicleFramesItsMarker() throws Exception {
		start();
		ListView list = typeInSearch("car");
		// Picks the only match, as a user's tap would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		LatLngBounds camera = map.getCameraTarget();
		// The camera bounds collapse to that marker's own point, so both corners share its
		// longitude.
		assertEquals(marker("KA03 Car 5").getPosition().latitude, camera.southwest.latitude, 0);
		assertEquals(camera.southwest.longitude, camera.northeast.longitude, 0);
		// The search list closes once a vehicle is picked.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void tappingAMarkerShowsItsAddress() throws Exception {
		start();
		Marker bus = marker("KA01 Bus 12");
		// The tap appends the address to the title after one space.
		assertEquals(bus.getTitle() + " MG Road, Bengaluru", tapForInfoWindow(map, bus));

		// With the services down, the address lookup fails.
		services.stop(0);
		try {
			map.click(marker("KA03 Car 5"));
			// Waits until the progress dialog has been replaced by the result alert.
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertEquals("The server is under maintenance. Please try again.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Starts a new server and assigns it, so later tests have services again.
			services = StandInServices.start();
		}
	}

	@Test
	public void addressFallsBackToSoapOrStaysEmptyOverQuota() throws Exception {
		start();
		Marker far = marker("Ravi Kumar");
		// This vehicle's address comes back from the SOAP fallback, worded as a distance from a
		// place.
		assertEquals(far.getTitle() + " 28.6 km from Koramangala, Bengaluru", tapForInfoWindow(map, far));
		// With a quota of 0 the lookup returns nothing, so the address stays empty and the text
		// ends with a single space.
		System.setProperty("eloacte.geocodeQuota", "0");
		try {
			Marker truck = marker("KA02 Truck 7");
			assertEquals(truck.getTitle() + " ", tapForInfoWindow(map, truck));
		} finally {
			// Cleared in finally, so other tests keep the normal quota.
			System.clearProperty("eloacte.geocodeQuota");
		}
	}

	@Test
	public void menuSetsMapTypeAndMarksMyLocation() throws Exception {
		// The stored preference sets the map type when the screen starts.
		storeMapDisplay("Tarran");
		start();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
		menuSetsMapTypes(activity, map);
		myLocationAt(activity, map, 12.95, 77.60);
		// Five vehicles plus the user's own marker.
		assertEquals(6, map.getMarkers().size());
	}

	@Test
	public void menuWithoutGpsOrNetworkTellsTheUser() throws Exception {
		start();
		// Disabling the GPS provider makes Tracker report that it cannot get a location.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(activity).clickMenuItem(R.id.action_my_location);
		// No marker is added; the user is pointed to the settings instead.
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(5, map.getMarkers().size());

		// Once offline, the menu refuses to change the map type.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.satelite_view2);
		assertEquals("Please Connect to the internet ", ShadowToast.getTextOfLatestToast());
		// The map type stays normal, as it was before the refused pick.
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}
}
