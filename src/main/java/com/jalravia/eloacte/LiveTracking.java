/*
 * Shows one tracked device live on a Google map by polling a device-list service every 15 seconds,
 * and looks up a street address when a marker is tapped. onResume sends the first GetDeviceTask.
 * Its reply, and every later reply, arrives in onTaskFinish, which queues the next poll and uses
 * the count field to tell a device-list reply (1) from an address reply (2). A device reply fills
 * the m_ fields, and initialize() turns them into a marker, a growing red trail and a camera fit.
 * When the geocoder finds nothing for a tap, a SOAP call fills the shared address field instead,
 * and onStop cancels the queued poll.
 */
package com.jalravia.eloacte;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalravia.eloacte.model.DeviceListResponseWrapper;
import com.jalravia.eloacte.model.GeoCoingResultWrapper;
import com.jalravia.eloacte.model.GetDeviceRequest;
import com.jalravia.eloacte.model.PickVehicleHistory;
import com.jalravia.eloacte.model.ServiceResponse;
import com.jalravia.eloacte.task.GetAddressTask;
import com.jalravia.eloacte.task.GetDeviceTask;
import com.jalravia.eloacte.task.MarshalDouble;
import com.jalravia.eloacte.utills.Constants;
import com.jalravia.eloacte.utills.OnTaskFinishListener;
import com.jalravia.eloacte.utills.Online;
import com.jalravia.eloacte.utills.Tracker;
import com.jalravia.eloacte.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LiveTracking extends FragmentActivity implements
		OnTaskFinishListener {
	private GoogleMap googleMap = null;
	SharedPreferences sharedPrefs;
	SharedPreferences pref;
	Context context;
	private String live_device_id;
	String address = null;
	String display, dateTime, status, heading, speed, distance;
	TextView texttime;
	DeviceListResponseWrapper listResponse;
	int DeviceId, mapResource = 0, myLocationResource = 0;
	String temperaturestring, acstatus1string;
	Tracker gps;
	double temperature;
	int acstatus1;
	/**
	 * Holds the vehicle positions added since the activity was created, one per successful device
	 * reply; the camera bounds and the red trail are both built from the whole list.
	 */
	private ArrayList<LatLng> arrayPoints = new ArrayList<LatLng>();
	private LatLng latlong;
	String displayName;
	/**
	 * count records the kind of request sent last (1 device list, 2 address) and decides how
	 * onTaskFinish reads the reply. mapcount counts marker taps, and a value of 0 or 1 makes an
	 * address reply send a second geocode request.
	 */
	private int i, count = 0, mapcount = 0;
	private Handler mHandler = new Handler();
	private String m_vehicle_no = null, date_time;
	private int m_status = 0;
	private int m_vehicle_type = 0;
	private double m_speed = 0;
	private double m_heading = 1;
	private String m_dateNtime = null;
	private double m_distance = 0;
	private double m_latitude = 0;
	private double m_longitude = 0;
	private double mylatitude;
	private double mylongitude;
	Marker marker, selectedMarker, s1;
	/**
	 * Counts device requests that failed in a row since the last successful reply.
	 */
	private int counterror = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The default "normal" is lowercase, so it matches none of the names that initialize()
		// checks and ends in the normal map type.
		display = sharedPrefs.getString("prefmapdisplay", "normal");
		// This extra must hold a decimal integer, because getDeviceListPayload passes it to
		// Integer.parseInt.
		live_device_id = getIntent().getStringExtra("live_tracking");
		date_time = getIntent().getStringExtra("live_lasttime");
	}

	@Override
	protected void onResume() {
		super.onResume();
			GetDeviceTask task = new GetDeviceTask(LiveTracking.this);
			// onStop removes the queued poll, so each resume starts polling again; count=1 makes
			// the reply parse as a device list.
			task.execute(getDeviceListPayload());
			count=1;
		
	}

	@Override
	public void onTaskFinish(ServiceResponse serviceResponse) {
		
		try{
			if (!serviceResponse.isHavingException()) {

				// Posted runnables carry message code 0 in Android, so this drops a poll that is
				// still queued and leaves only the one posted below.
				mHandler.removeMessages(0);
				counterror = 0;
				// Every successful reply, whether device or address, queues the next poll 15000 ms
				// later. The runnable sets count back to 1 so that its reply is read as a device
				// list.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GetDeviceTask task = new GetDeviceTask(
								LiveTracking.this);
						task.execute(getDeviceListPayload());
						count = 1;
					}
				}, 15000);
				System.out.println(" COUNT = "+count);
				if (count == 1) {
					String result = serviceResponse.getResponseMessage();
					ServiceResponse outputObject = VTSUtills
							.parseServiceResponse(result,
									DeviceListResponseWrapper.class, this);
					listResponse = (DeviceListResponseWrapper) outputObject
							.getResponseObject();

					// Only SERVER_SUCCESS_CODE is drawn; any other code shows the server's message
					// in an alert, and the poll queued above still runs.
					if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

						// Each pass overwrites the m_ fields and the AC and temperature strings,
						// so initialize() draws only the last entry in the list.
						for (i = 0; i < listResponse.getResult().size(); i++) {
							System.out.println(" device id equals "
									+ listResponse.getResult().get(i)
											.getDeviceID());
							m_vehicle_no = listResponse.getResult().get(i)
									.getDisplayName();
							m_status = listResponse.getResult().get(i)
									.getLastLocation().getStatus();
							m_speed = listResponse.getResult().get(i)
									.getLastLocation().getSpeedKPH();
							m_dateNtime = listResponse.getResult().get(i)
									.getLastLocation().getDateTime();
							m_heading = listResponse.getResult().get(i)
									.getLastLocation().getHeading();
							m_vehicle_type = listResponse.getResult().get(i)
									.getVehicletype();
							System.out.println("Heading = " + m_heading);
							m_distance = listResponse.getResult().get(i)
									.getLastLocation().getTotalDistance();
							m_latitude = listResponse.getResult().get(i)
									.getLastLocation().getLatitude();
							m_longitude = listResponse.getResult().get(i)
									.getLastLocation().getLongitude();
							acstatus1 = listResponse.getResult().get(i)
									.getLastLocation().getACStatus1();
							temperature =listResponse.getResult().get(i)
										.getLastLocation().getTemp1();
							// 3000.0 marks a missing temperature reading
							int compare=Double.compare(temperature,3000.0);
							
							// Any value other than 0 or 1, for example 2, is shown as "Not
							// Available".
							if (acstatus1 == 0)
								acstatus1string = "OFF";
							else if (acstatus1 == 1)
								acstatus1string = "ON";
							else
								acstatus1string = "Not Available";
							
							System.out.println("ACSTATUS ! "+acstatus1);
							System.out.println("ACSTATUS String! "+acstatus1string);
							
							if (compare == 0)
								temperaturestring = "Not Available";
							else
								temperaturestring =String.valueOf(temperature);
									
							System.out.println("TEMP ! "+temperature);
							System.out.println("TEMP String! "+temperaturestring);
						}
						// With an empty result list the loop does nothing, and initialize() draws
						// the previous m_ values again (0,0 before the first filled reply).
						initialize();

					} else { 
						VTSUtills.openAlert(
								LiveTracking.this,
								listResponse.getResultStatus().getStatusMessage()
										+ " Please Log out and login again.");

					}

				} else if (count == 2) {
					System.out.println("Map Count = "+mapcount);
					GeoCoingResultWrapper geoCoingResultWrapper = (GeoCoingResultWrapper) serviceResponse
							.getResponseObject();
					String status = geoCoingResultWrapper.getStatus();
					// For OVER_QUERY_LIMIT the marker snippet becomes an empty address.
					if (status.equals("OVER_QUERY_LIMIT")) {
						address = "";
					} else if (status.equals("ZERO_RESULTS")) {
						// The SOAP lookup runs in the background, so the setSnippet below still
						// uses the earlier address; the SOAP result only replaces the address
						// field later.
						GetAddressViaSoap task = new GetAddressViaSoap();
						task.execute("");
					} else
						address = geoCoingResultWrapper.getResults().get(0)
								.getFormattedAddress();

					selectedMarker.setSnippet(address);
					// Trace: the first tap makes mapcount 1, and its reply sends a second geocode
					// request and sets mapcount to 2 with the window hidden. The second reply has
					// mapcount 2 and shows the window. A later tap makes mapcount 3 and shows the
					// window on its first reply.
					if(mapcount ==1 || mapcount ==0 ){
					GetAddressTask geocodetask = new GetAddressTask(LiveTracking.this);
					geocodetask.execute(String.format(Constants.REVERSE_GEOCODE_URL,
							latlong.latitude, latlong.longitude));
					mapcount = 2;
					count = 2;
					selectedMarker.hideInfoWindow();
					}else
					selectedMarker.showInfoWindow();
					
					// The adapter is replaced on each address reply. getInfoWindow returns null,
					// so the map keeps its default frame and fills it with the custom_info view
					// from getInfoContents.
					googleMap
							.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

								@Override
								public View getInfoWindow(Marker marker) {
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									View v = getLayoutInflater().inflate(
											R.layout.custom_info, null);
									TextView tvInfo = (TextView) v
											.findViewById(R.id.info);
									tvInfo.setTextColor(Color.BLACK);

									// The my-location marker from the options menu is added
									// without a title, so it takes this branch.
									if (marker.getTitle() == null)
										tvInfo.setText("My Address: " + address);
									else
										tvInfo.setText(marker.getTitle() + " "
												+ address);
									marker.setSnippet(address);
									return v;
								}
							});

				}
			} else {
				
				// Failed replies are retried at once, up to three times. counterror goes back to 0
				// with each successful reply, so only a fourth failure in a row shows an alert.
				if(counterror < 3){
					GetDeviceTask task = new GetDeviceTask(LiveTracking.this);
					task.execute(getDeviceListPayload());
					count=1;
					counterror++;
				}else{
					VTSUtills.openAlert(this,serviceResponse.getResponseMessage());
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void initialize() {
		int playServicesStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// When Play services are not available, only the error dialog is shown and nothing is
		// drawn. On the first call googleMap stays null, so no marker listener is set either.
		if (playServicesStatus != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus,
					this, requestCode);
			dialog.show();
		} else {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (display != null && !display.equals(""))
				if (display.equals("Satelite"))
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				else if (display.equals("Normal"))
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				else if (display.equals("Tarran"))
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				else
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			else
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Turns degrees into one of 8 compass sectors: 100/45=2.22 rounds to 2, and
			// 350/45=7.78 rounds to 8, and 8%8 gives 0, the same sector as north.
			int heading = (int) (Math.round(m_heading / 45) % 8);
			System.out.println("veh = " + m_vehicle_type);
			// If the status matches none of these four constants, status and mapResource keep
			// their earlier values; mapResource starts at 0.
			if (m_status == Constants.IN_MOTION) {
				status = "Motion";
				mapResource = PickVehicleHistory.getgreen(heading);
			} else if (m_status == Constants.IDLING) {
				status = "Idling";
				mapResource = PickVehicleHistory.getyellow(heading);
			} else if (m_status == Constants.STOP) {
				status = "Stop";
				mapResource = PickVehicleHistory.getred();
			} else if (m_status == Constants.NOTWORKING) {
				status = "Not Working";
				mapResource = PickVehicleHistory.getred();
			}

			// A point is added on every call, so the trail and the bounds cover every position
			// received so far.
			arrayPoints.add(new LatLng(m_latitude, m_longitude));

			// marker always refers to the newest vehicle marker, which the my-location menu item
			// uses. The title ends in "Address : ", and the adapter adds the current address after
			// it.
			marker = googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(m_latitude, m_longitude))
					.title(m_vehicle_no + "\nStatus :" + status + "\nSpeed : "
							+ m_speed + " Km/Hr " + "\nDateTime : "
							+ m_dateNtime + "\nAC Status : " + acstatus1string+ "\nTemperature : " + temperaturestring +"\nDistance : " + m_distance
							+ " Kms " + "\nAddress : ")
					.snippet(address)
					.icon(BitmapDescriptorFactory.fromResource(mapResource)));
			for (int j = 0; j < arrayPoints.size(); j++) {
				builder.include(arrayPoints.get(j));
			}
			// 90 px of padding is kept around the bounds; with only one point the bounds have no
			// size and the camera centres on that point.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					builder.build(), 90);
			googleMap.animateCamera(cu);
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.RED);
			polylineOptions.width(5);
			polylineOptions.addAll(arrayPoints);
			googleMap.addPolyline(polylineOptions);

		}

		if (googleMap != null)
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				// Remembers the tapped position, which the address reply (for its second request)
				// and GetAddressViaSoap read later.
				latlong = clickedMarker.getPosition();
				// Stops the queued poll while the address is looked up; the address reply queues a
				// new one.
				mHandler.removeMessages(0);
				selectedMarker = clickedMarker;
				clickedMarker.hideInfoWindow();
				GetAddressTask task = new GetAddressTask(LiveTracking.this);
				task.execute(String.format(Constants.REVERSE_GEOCODE_URL,
						latlong.latitude, latlong.longitude));
				count = 2;
				mapcount = mapcount +1;
				// Returning true consumes the tap, so the map shows no info window of its own;
				// only the address reply shows it.
				return true;

			}
		});
	}

	private String getDeviceListPayload() {
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		GetDeviceRequest payload = new GetDeviceRequest();
		payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
		payload.setIMEI(pref.getString("imeiPreference", null));
		payload.setPassword(pref.getString("passwordPreferenmce", null));
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setUserName(pref.getString("userNamePreference", null));
		// Throws NumberFormatException when the id extra is null or not numeric.
		payload.setDeviceid(Integer.parseInt(live_device_id));
		System.out.println(" paylod " + payload.toString());

		ObjectMapper objectMapper = new ObjectMapper();
		String payloadData = null;
		try {
			payloadData = objectMapper.writeValueAsString(payload);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns null when Jackson cannot write the request.
		return payloadData;
	}

	@Override
	protected void onStop() {
		mHandler.removeMessages(0);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (googleMap != null) {
			googleMap.clear();
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_map2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {

		case R.id.action_my_location:
			// Tracker supplies the phone's own position; if it cannot, its settings alert is shown
			// instead.
			gps = new Tracker(LiveTracking.this);
			if (gps.canGetLocation()) {
				mylatitude = gps.getLatitude();
				mylongitude = gps.getLongitude();
				if (googleMap != null) {
					googleMap = ((SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map)).getMap();
					LatLng my_location = new LatLng(mylatitude, mylongitude);
					View mapView = getSupportFragmentManager()
							.findFragmentById(R.id.map).getView();
					myLocationResource = R.drawable.ic_latitude;
					googleMap
							.addMarker(new MarkerOptions()
									.position(my_location)
									.icon(BitmapDescriptorFactory
											.fromResource(myLocationResource)));
					// Fits the camera to both the phone's position and the newest vehicle marker,
					// with 60 px of padding.
					if (mapView.getViewTreeObserver().isAlive()) {
						LatLngBounds bounds = new LatLngBounds.Builder()
								.include(my_location)
								.include(marker.getPosition()).build();
						googleMap
								.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 60));
					}

				}
			} else {
				gps.showSettingsAlert();
			}
			handled = true;
			break;
		case R.id.satelite_view2:
			// The map type is changed only while online, once the first poll has made the map. The
			// chosen name is kept in display, not written back to the preferences.
			if (Online.isOnline(this)) {
				if (googleMap != null)
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				display = "Satelite";
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		case R.id.normal_view2:
			if (Online.isOnline(this)) {
				if (googleMap != null)
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				display = "Normal";

			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		case R.id.tarran_view2:
			if (Online.isOnline(this)) {
				if (googleMap != null)
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				display = "Tarran";
			} else {
				Toast.makeText(this, "Please Connect to the internet ",
						Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Fallback address lookup through a SOAP service, used when the geocoder returns ZERO_RESULTS;
	 * its result is written only to the shared address field.
	 */
	private class GetAddressViaSoap extends
			AsyncTask<String, Void, ServiceResponse> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... url) {
			ServiceResponse serviceResponse = new ServiceResponse();
			String result = null;
			// The argument is only logged; the coordinates are read from latlong, the position of
			// the last tap.
			String payload = url[0];
			System.out.println("Address" + payload);

			try {
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);
				PropertyInfo latitude = new PropertyInfo();
				latitude.setName("latitude");
				latitude.setValue(latlong.latitude);
				latitude.setType(double.class);

				PropertyInfo longitude = new PropertyInfo();
				longitude.setName("longitude");
				longitude.setValue(latlong.longitude);
				longitude.setType(double.class);
				request.addProperty(latitude);
				request.addProperty(longitude);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				// dotNet=true and the registered MarshalDouble let ksoap2 send the two double
				// properties in the form the service expects.
				envelope.dotNet = true;
				MarshalDouble md = new MarshalDouble();
				md.register(envelope);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);
				androidHttpTransport
						.call(Constants.ADDRESS_NULL_ACTION, envelope);
				// A SoapFault leaves result null, so the reply is marked as failed with the
				// maintenance message.
				if (envelope.bodyIn instanceof SoapFault) {
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
					result = resultsRequestSOAP.getProperty(0).toString();
					Log.d("WS", String.valueOf(resultsRequestSOAP));
				}
				if (result != null) {
					serviceResponse.setResponseMessage(result);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);
			if (serviceResponse != null) {
				if (!serviceResponse.isHavingException()) {

					String result = serviceResponse.getResponseMessage();
					System.out.println("RESULT " + result);

					// Only the field is updated. The marker snippet is not changed here; the text
					// shows the next time the adapter builds an info window.
					address = result;
				} else {
					System.out.println("RESULT "
							+ serviceResponse.getResponseMessage());
				}

			}

		}
	}
}
