/*
 * Tests live tracking of a single vehicle. Each test opens LiveTracking with the device id extra
 * and waits for the first marker. It then advances the main looper's clock so the polls run, and
 * checks the trail, the icons, the title fields and the camera framing. It also checks that
 * polling stops after the activity stops. A server that answers every request with 503 takes the
 * services' address, so the tests can count the retries after failed polls and see the alert that
 * follows.
 */
package com.jalravia.eloacte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServices;

public class LiveTrackingTest extends AppTest {
	private ActivityController<LiveTracking> controller;
	private GoogleMap map;

	/** Opens live tracking of the device, as the app's intent does, and waits for its first marker. */
	private Marker track(String deviceId) throws InterruptedException {
		// The device id goes in as a string extra, and live_lasttime gives a starting time.
		controller = Robolectric.buildActivity(LiveTracking.class, new Intent().putExtra("live_tracking", deviceId)
				.putExtra("live_lasttime", "14/12/2026 09:10:00")).setup();
		// The map fragment may not be ready yet, so map() is checked for null before the markers
		// are read.
		waitFor(() -> map() != null && !map.getMarkers().isEmpty());
		return map.getMarkers().get(0);
	}

	private GoogleMap map() {
		SupportMapFragment fragment = (SupportMapFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Also updates the map field, so the waitFor lambdas always see the current map.
		return map = fragment.getMap();
	}

	private static void passSeconds(int seconds) throws InterruptedException {
		// Advances the paused main looper's clock, which fires delayed posts such as the next
		// poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void tracksTheVehicleWithATrailUntilStopped() throws Exception {
		Marker first = track("1001");
		// A moving vehicle's icon is green, with heading step 2 for this bus.
		assertEquals(R.drawable.heading_green_2, first.getIcon().resourceId);
		assertTrue(first.getTitle().matches("KA01 Bus 12\nStatus :Motion\nSpeed : 40.0 Km/Hr \nDateTime : .+"
				+ "\nAC Status : ON\nTemperature : 24.5\nDistance : [0-9.]+ Kms \nAddress : "));
		// One polling period later, a second marker for the new position appears.
		passSeconds(15);
		waitFor(() -> map.getMarkers().size() == 2);
		Marker second = map.getMarkers().get(1);
		// The second position lies east of the first.
		assertTrue("moved east", second.getPosition().longitude > first.getPosition().longitude);
		// The trail is the polyline at index 1: red, joining the two positions.
		PolylineOptions trail = map.getPolylines().get(1);
		assertEquals(Color.RED, trail.getColor());
		assertEquals(2, trail.getPoints().size());
		assertTrue(map.getCameraTarget().contains(first.getPosition()));
		assertTrue(map.getCameraTarget().contains(second.getPosition()));

		// Stopping the activity must also stop the polling.
		controller.pause().stop();
		// The sleep and the extra idle let any request already under way finish, so a late marker
		// would still show up.
		passSeconds(30);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Still two markers, so no poll ran after stop.
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void titleAndIconFollowStatusAcAndTemperature() throws Exception {
		Marker truck = track("1002");
		// Idling uses the yellow set, here with heading step 4.
		assertEquals(R.drawable.heading_yellow_4, truck.getIcon().resourceId);
		assertTrue(truck.getTitle().contains("\nStatus :Idling\n"));
		// AC OFF, and the temperature reads Not Available for this vehicle.
		assertTrue(truck.getTitle().contains("\nAC Status : OFF\nTemperature : Not Available\n"));
		Marker car = track("1003");
		// A stopped vehicle gets the red icon, and its AC status reads Not Available.
		assertEquals(R.drawable.heading_red, car.getIcon().resourceId);
		assertTrue(car.getTitle().contains("\nAC Status : Not Available\n"));
	}

	@Test
	public void tappingTheVehicleShowsItsAddress() throws Exception {
		Marker bus = track("1001");
		assertEquals(bus.getTitle() + " MG Road, Bengaluru", tapForInfoWindow(map, bus));
		Marker far = track("1004");
		assertEquals(far.getTitle() + " 28.6 km from Koramangala, Bengaluru", tapForInfoWindow(map, far));
	}

	@Test
	public void menuSetsMapTypeAndFramesMyLocationWithTheVehicle() throws Exception {
		storeMapDisplay("Satelite");
		Marker bus = track("1001");
		// The stored "Satelite" preference opens the map as hybrid, not as plain satellite.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		LiveTracking activity = controller.get();
		menuSetsMapTypes(activity, map);
		Marker mine = myLocationAt(activity, map, 12.95, 77.60);
		// The camera frames the user's position and the vehicle together.
		assertTrue(map.getCameraTarget().contains(mine.getPosition()));
		assertTrue(map.getCameraTarget().contains(bus.getPosition()));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.normal_view2);
		assertEquals("Please Connect to the internet ", ShadowToast.getTextOfLatestToast());
		// Still terrain, the last type menuSetsMapTypes set, because the offline pick was refused.
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
	}

	@Test
	public void failedPollsAreRetriedThreeTimesThenAlertedAndRefusedLoginIsTold() throws Exception {
		// The 503 server takes over the same address, so the app needs no new settings.
		InetSocketAddress address = services.getAddress();
		services.stop(0);
		AtomicInteger requests = new AtomicInteger();
		// Counts every request that reaches the server.
		HttpServer unavailable = unavailable(address, requests);
		try {
			controller = Robolectric.buildActivity(LiveTracking.class,
					new Intent().putExtra("live_tracking", "1001")).setup();
			// No live_lasttime extra is given here.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Error Found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The first request plus three retries, and then the "Error Found!" alert.
			assertEquals(4, requests.get());

			unavailable.stop(0);
			services = StandInServices.start();
			// Pausing and resuming restarts the polling, now against the working services.
			controller.pause().resume();
			waitFor(() -> !map().getMarkers().isEmpty());
			services.stop(0);
			ShadowAlertDialog.reset();
			requests.set(0);
			// The services fail again after the first successful poll.
			unavailable = unavailable(address, requests);
			passSeconds(15);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// A failed poll after a success also gets three retries before the alert.
			assertEquals("a later failure is retried too", 4, requests.get());
		} finally {
			unavailable.stop(0);
			// Restores the services that the rest of this test and later tests need.
			services = StandInServices.start();
		}

		ShadowAlertDialog.reset();
		logIn("wrong");
		// A refused login ends in the login alert, not in retries.
		controller = Robolectric.buildActivity(LiveTracking.class, new Intent().putExtra("live_tracking", "1001")).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid user name or password. Please Log out and login again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The menu must still work after the refusal.
		shadowOf(controller.get()).clickMenuItem(R.id.satelite_view2);
	}

	/** Stands in the services' place, answering every request with 503. */
	private static HttpServer unavailable(InetSocketAddress address, AtomicInteger requests) throws Exception {
		// A backlog of 0 lets the system pick its default queue length.
		HttpServer unavailable = HttpServer.create(address, 0);
		unavailable.createContext("/", exchange -> {
			requests.incrementAndGet();
			// A length of -1 sends the status with no body, so the exchange closes at once.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		unavailable.start();
		return unavailable;
	}
}
