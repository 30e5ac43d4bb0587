/*
 * Shows every vehicle returned for the stored user as a marker on a Google map, with a search box
 * that filters a vehicle list and moves the camera to the vehicle picked. onCreateView starts
 * GetDeviceTask, which sends a JSON payload built from saved preferences to a SOAP service. Its
 * parsed result, kept in listResponse, feeds initialize, which sets the map type and adds one icon
 * per vehicle chosen by type and status. Tapping a marker starts GetAddressTask to reverse-geocode
 * the marker's position, and on ZERO_RESULTS it falls back to GetAddressViaSoap; the resolved text
 * goes into the shared address field that the info window reads. The fields count and mapcount
 * carry state between these asynchronous tasks and decide which branch each completion takes.
 */
package com.jalravia.eloacte;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalravia.eloacte.model.DeviceListResponseWrapper;
import com.jalravia.eloacte.model.GeoCoingResultWrapper;
import com.jalravia.eloacte.model.GetDeviceRequest;
import com.jalravia.eloacte.model.Result;
import com.jalravia.eloacte.model.ServiceResponse;
import com.jalravia.eloacte.task.MarshalDouble;
import com.jalravia.eloacte.utills.ConnectionManager;
import com.jalravia.eloacte.utills.Constants;
import com.jalravia.eloacte.utills.Online;
import com.jalravia.eloacte.utills.Tracker;
import com.jalravia.eloacte.utills.VTSUtills;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** FragmentAllVehicles: This Fragment is used to show user all vehicles available on the map.**/
@SuppressLint("NewApi")
public class FragmentAllVehicles extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {
	private MapView mapview;
	/**
	 * Stays null until initialize runs after a successful device list. Menu actions and the
	 * my-location marker check it before use, and once it is set, initialize skips its whole setup
	 * block.
	 */
	private GoogleMap googleMap = null;
	SharedPreferences pref;
	Tracker gps;
	Button hybrid, satelite;
	TextToSpeech textToSpeech = null;
	/**
	 * Position of the last tapped marker. The geocode retry and GetAddressViaSoap read it later,
	 * so a second tap before they finish changes the point they query.
	 */
	private LatLng latlong;
	static String latitude_all, longitute_all;
	/**
	 * Last resolved address, shared by both address tasks and the info window adapters. It is not
	 * kept per marker, so any window drawn after a lookup shows the most recent address.
	 */
	String address = null;
	boolean mut;

	String status, displayName, display;
	int mapResource = 0,myLocationResource=0;
	static int check_view;
	int DeviceId;
	private double m_heading = 1;
	/**
	 * One marker per vehicle, appended by initialize in result order; onItemClick searches it by
	 * title prefix.
	 */
	ArrayList<Marker> markerlist=new ArrayList<Marker>();
	/**
	 * Marker whose snippet and info window the geocode completions update.
	 */
	Marker selectedMarker;
	String heading,speed,dateTime,distance;
	DeviceListResponseWrapper listResponse;
	EditText autosearchvehicle;
	ListView listviewVehicles;
	ImageView cross;
	/**
	 * count is 1 after the device list request starts and 2 after a marker tap, and each task's
	 * onPostExecute reads it to tell a device list from a geocode result. mapcount counts marker
	 * taps and is set to 2 after the one repeated lookup.
	 */
	private int count = 0,mapcount=0;
	/**
	 * Used as the loop index in initialize.
	 */
	private int i;
	private double mylatitude;
	private double mylongitude;
	/**
	 * Static application context set in onCreate. GetAddressTask's constructor overwrites it with
	 * the context it is given, which in this class is this same field.
	 */
	static Context context;
	Marker marker;
	Dialog dialog;
	RelativeLayout rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = getActivity().getApplicationContext();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once per creation. initialize only recognises "Satelite", "Normal" and "Tarran"; the
		// default "normal" is lowercase, matches none of them and falls through to the normal map
		// type.
		display = sharedPrefs.getString("prefmapdisplay", "normal");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.mapview, container, false);
		autosearchvehicle=(EditText)rootview.findViewById(R.id.autoSearchmap);
		listviewVehicles=(ListView)rootview.findViewById(R.id.listViewVehicle);
		// mapview is assigned only on this branch, which is why every lifecycle forward below
		// repeats the same online check and skips a mapview that was never assigned.
		if(Online.isOnline(getActivity())){
			// A MapView needs its lifecycle forwarded, starting with onCreate and the saved state.
			// MapsInitializer is called so that BitmapDescriptorFactory and CameraUpdateFactory
			// can be used before the map is shown.
			mapview = (MapView) rootview.findViewById(R.id.map);
			mapview.onCreate(savedInstanceState);
			MapsInitializer.initialize(getActivity());
			// The options menu is enabled only on this online path, so an offline start has no map
			// menu items.
			setHasOptionsMenu(true);
			rl = (RelativeLayout) rootview.findViewById(R.id.rel);
			rl.setVisibility(View.VISIBLE);
			cross=(ImageView)rootview.findViewById(R.id.cross_btn);
			


			listviewVehicles.setOnItemClickListener(this);
			// The cross button hides the keyboard, clears the search text and installs an adapter
			// over a new list. The removals run against a list that starts empty, so the list view
			// ends up with no rows.
			cross.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(autosearchvehicle.getWindowToken(), 0);
					ArrayList<Result> resultList=new ArrayList<Result>();
					// Clearing the text also fires onTextChanged with count 0, which empties the
					// list as well.
					autosearchvehicle.setText("");
					for(Result result:listResponse.getResult())
					{
						resultList.remove(result);
					}
					Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
					listviewVehicles.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
			}
					});
			autosearchvehicle.addTextChangedListener(this);

			
			// The request runs off the main thread. count is set to 1 right after execute, before
			// onPostExecute can run on the main thread, so the completion takes the device-list
			// branch.
			try {
				GetDeviceTask task = new GetDeviceTask(context);
				task.execute(new String[] { getDeviceListPayload() });
				count = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// When offline, the view is returned without a map, menu, list click handler or search
			// listener.
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Online.isOnline(getActivity())){
			if (mapview != null) mapview.onResume();
		}else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(Online.isOnline(getActivity())){
			if (mapview != null) mapview.onPause();
		}else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// System.gc is only a hint to the VM; it runs before the low-memory call is forwarded to
		// the map view.
		System.gc();
		if(Online.isOnline(getActivity())){
			if (mapview != null) mapview.onLowMemory();
		}else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(Online.isOnline(getActivity())){
			if (mapview != null) mapview.onDestroy();
			if (googleMap != null) {
				googleMap.clear();
			}
		}else{
			Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroyView() {

		// The map is cleared before super runs. googleMap stays non-null afterwards, so a later
		// initialize call would skip its setup block.
		if (googleMap != null) {
			googleMap.clear();
		}
		super.onDestroyView();

	}

	/** Mark the Vehicle on Map according to their Driving Status.**/
	private void initialize() {
		// If Play services are unusable, the library's error dialog is shown with request code 10
		// and no markers are added. googleMap then stays null, so the map-type menu items do
		// nothing.
		int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());
		if (playServicesStatus != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus,getActivity(), requestCode);
			dialog.show();
		} else {
			System.gc();
			if (googleMap == null) {
				googleMap = mapview.getMap();
				if(display!=null&&!display.equals("")){
					if(display.equals("Satelite")){
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}else if(display.equals("Normal")){
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}else if(display.equals("Tarran")){
						googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}else {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}else{
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
				

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
			   // Each result picks an icon by vehicle type and status. Types 1, 2, 4, 5, 8 and 9
			   // have their own drawable sets, and any other type uses the car drawables.
			   for (i = 0; i < listResponse.getResult().size(); i++) {
					int m_vehicle_type= listResponse.getResult().get(i).getVehicletype();
					int	m_status = listResponse.getResult().get(i).getLastLocation().getStatus();
					m_heading  = listResponse.getResult().get(i).getLastLocation().getHeading();

					if(m_vehicle_type==1)
					{
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.bus_22_0;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.bus_23_0;
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.bus_21_0;
						} 
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.bus_24_0;
						}
					}
					else if(m_vehicle_type==2)
					{
						if (m_status == Constants.IN_MOTION) { 
							mapResource = R.drawable.green_truck;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.yellow_truck;	
						}
						else if (m_status == Constants.STOP) { 
							mapResource = R.drawable.truck_21;
						} 
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.blue_truck;
						}
					}
					else if(m_vehicle_type==4)
					{    
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.bike_22_0;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.bike_23_0;	
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.bike_21_0;
						}
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.bike_24_0;
						}
					}
					else if(m_vehicle_type==5)
					{
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.greenman;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.yellowman;
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.redman;
						}
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.blueman;
						}
					}
					else if(m_vehicle_type==8)
					{
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.jcb_small_green;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.jcb_small_orange;
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.jcb_small_red;
						}
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.jcb_small_blue;
						}
					}
					else if(m_vehicle_type==9)
					{
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.ambul_small_greeen;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.ambul_small_yellow;
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.ambul_small_red;
						}
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.ambul_small_blue;
						}
					}
					else
					{	
						if (m_status == Constants.IN_MOTION) {
							mapResource = R.drawable.green_car;
						}
						else if (m_status == Constants.IDLING) {
							mapResource = R.drawable.yellow_car;
						}
						else if (m_status == Constants.STOP) {
							mapResource = R.drawable.red_car;
						} 
						else if (m_status == Constants.NOTWORKING) {
							mapResource = R.drawable.blue_car;
						}
					}
					
					// If a status matches none of the four constants, both mapResource and status
					// keep the previous vehicle's values. Before the first match they are 0 and
					// null.
					if (m_status == Constants.IN_MOTION) {
						status="Motion";
					}
					else if (m_status == Constants.IDLING) {
						status="Idling";
					}
					else if (m_status == Constants.STOP) {
						status="Stop";
					} 
					else if (m_status == Constants.NOTWORKING) {
						status="Not Working";
					}

					double latitude = listResponse.getResult().get(i).getLastLocation().getLatitude();
					double longitude = listResponse.getResult().get(i).getLastLocation().getLongitude();
					// The title is built as the display name, then line-broken "Status :", "Speed
					// : … Km/Hr ", "DateTime : …", "Distance : … Kms " and a trailing "Address :
					// ". onItemClick relies on the title starting with the name and a line break.
					// The snippet is the shared address, which is null before any lookup.
					marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).title(listResponse.getResult().get(i).getDisplayName()+"\nStatus :"+status+"\nSpeed : "+listResponse.getResult().get(i).getLastLocation().getSpeedKPH()+" Km/Hr "+"\nDateTime : "+ listResponse.getResult().get(i).getLastLocation().getDateTime()+"\nDistance : "+ listResponse.getResult().get(i).getLastLocation().getTotalDistance() + " Kms "+"\nAddress : ").snippet(address).icon(BitmapDescriptorFactory.fromResource(mapResource)));
					markerlist.add(marker);
		
					// build() needs at least one included point, so an empty result list
					// leaves the camera where it is.
					builder.include(marker.getPosition());
				}
			   if (!markerlist.isEmpty()) {
			   LatLngBounds bounds = builder.build();
				// The camera fits the bounds of all markers with 90 pixels of padding. With a
				// single vehicle, the bounds are that one point.
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds
						, 90);

				googleMap.animateCamera(cu);
			   }
				// Returning null from getInfoWindow keeps the default frame, and getInfoContents
				// supplies the body. This first adapter only sets the text colour. A geocode
				// completion replaces it with one that writes the title and the address.
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					@Override
					public View getInfoWindow(Marker marker) {	    
						return null;
					}

					@Override
					public View getInfoContents(Marker marker) {
						View v = getActivity().getLayoutInflater().inflate(
								R.layout.custom_info, null);
						TextView tvInfo = (TextView) v.findViewById(R.id.info);
						tvInfo.setTextColor(Color.BLACK);
						return v;

					}
				});
				// Returning true consumes the tap, so the map neither moves to the marker nor
				// opens its window. The window is opened later by the geocode completion.
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {


					@Override
					public boolean onMarkerClick(Marker clickedMarker) {
						latlong = clickedMarker.getPosition();
						selectedMarker = clickedMarker;
						clickedMarker.hideInfoWindow();
						GetAddressTask geocodetask = new GetAddressTask(
								context);
						// REVERSE_GEOCODE_URL is a format string that receives the latitude and
						// then the longitude.
						geocodetask.execute(new String[] { String.format(
								Constants.REVERSE_GEOCODE_URL,
								latlong.latitude, latlong.longitude) });
						// count 2 routes the completion to the geocode branch. On the first tap,
						// mapcount becomes 1, so the completion queries once more and sets it to
						// 2, and the second completion opens the window. A later tap makes
						// mapcount 3, so one lookup is enough.
						count = 2;
						mapcount = mapcount + 1;
						return true;
					}

				});

			}
		}

	}

	/** Create Payload for retrieving Vehicle List.**/
	private String getDeviceListPayload() {
		// Reads the IMEI, password, phone model, registration id and user name from "MyPref". Any
		// key that was never written is sent as null.
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		GetDeviceRequest payload = new GetDeviceRequest();
		payload.setAppVersion(Constants.DEFAULT_APP_VERSION);
		payload.setIMEI(pref.getString("imeiPreference", null));
		payload.setPassword(pref.getString("passwordPreferenmce", null));
		payload.setPhoneModel(pref.getString("phoneModelPreference", null));
		payload.setRegID(pref.getString("regIdPreference", null));
		payload.setUserName(pref.getString("userNamePreference", null));
		ObjectMapper objectMapper = new ObjectMapper();
		String payloadData = null;

		try {
			// Jackson serialises the request to a JSON string. If that throws, the method returns
			// null, and GetDeviceTask sends that null as its argument.
			payloadData = objectMapper.writeValueAsString(payload);
		} catch (JsonGenerationException e1) {
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return payloadData;
	}

	/** Menu creation. **/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.menu_map2, menu);
	}

	/** To handle button click event on Menu.**/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All four handled items return true at once. handled only carries the superclass result
		// for other ids.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_my_location:
			if(Online.isOnline(getActivity())){
				gps = new Tracker(getActivity());
				// check if GPS enabled
				if (gps.canGetLocation()) {

					mylatitude = gps.getLatitude();
					mylongitude = gps.getLongitude();
					// The location marker is only added once initialize has created googleMap. The
					// marker has no title, which the info window adapter treats as "My Address".
					if (googleMap != null) {
						googleMap = mapview.getMap();
						LatLng my_location = new LatLng(mylatitude,mylongitude);
						myLocationResource = R.drawable.ic_latitude;

						googleMap.addMarker(new MarkerOptions().position(my_location).icon(BitmapDescriptorFactory.fromResource(myLocationResource)));
					}
				} else {
					gps.showSettingsAlert();
				}
			}else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}
			return true;
		case R.id.satelite_view2:
			if(Online.isOnline(getActivity())){
				// This item uses MAP_TYPE_SATELLITE, while the "Satelite" preference in initialize
				// selects MAP_TYPE_HYBRID.
				if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}

			return true;
		case R.id.normal_view2:
			if(Online.isOnline(getActivity())){
				if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}

			return true;
		case R.id.tarran_view2:
			if(Online.isOnline(getActivity())){
				if (googleMap != null) googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}else{
				Toast.makeText(context, "Please Connect to the internet ", Toast.LENGTH_LONG).show();
			}
			return true;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;

	}
	/**
	 * Default preferences, read in onCreate for the prefmapdisplay key.
	 */
	SharedPreferences sharedPrefs;
	/**
	 * afterTextChanged and beforeTextChanged have empty bodies; all filtering happens in
	 * onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {					

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}


	
/** To get search text from autoSearch field.**/
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// The count parameter is the number of characters just inserted. It shadows the count
		// field that routes task completions, and this method never changes that field. Each call
		// builds a new adapter over a fresh list.
		ArrayList<Result> resultList=new ArrayList<Result>();
		// Any exception, for example listResponse still being null before the device list arrives,
		// is ignored and leaves the current adapter in place.
		try
		{
			Log.d("Text : ", s+" start = "+start+" before = "+before+" count = "+count);
			// count is 0 when characters are deleted or the text is cleared, and the list is then
			// emptied. Deleting the "b" of "ab" leaves "a" typed but no rows shown.
			if (count == 0)
			{
				for(Result result:listResponse.getResult())
				{
					resultList.remove(result);

				}
				Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
				listviewVehicles.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			}
	
			else{
				// Matching is a case-insensitive substring test in the default locale, so "bus"
				// matches "School Bus 3".
				for(Result result:listResponse.getResult())

					if (result.getDisplayName().toLowerCase().contains(s.toString().toLowerCase()))
					{
						resultList.add(result);
					}
              Adapter_LastLocation adapter = new Adapter_LastLocation(context, resultList);
              listviewVehicles.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			}
	}catch(Exception e){}

  }

	
   /** To handle click event on list Item.**/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
		System.out.println("click");
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		ArrayList<Result> resultList=new ArrayList<Result>();
		// Triggers onTextChanged with count 0 before the tapped row's tag is read. view is still
		// the row that was clicked.
		autosearchvehicle.setText("");
		for(Result result:listResponse.getResult())
		{
			resultList.remove(result);
		
		}
		 Adapter_LastLocation adapter = new  Adapter_LastLocation(context, resultList);
		 listviewVehicles.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Each row's tag must hold its Result. The tag is read from the clicked view after the
		// adapter has been replaced. A result without a last location moves nothing.
		Result clickedResult = (Result) view.getTag();
		if (clickedResult.getLastLocation() != null) {
			String vehicleName = clickedResult.DisplayName.toString();
			System.out.println("item = "+clickedResult.getDisplayName());
			// Every marker whose title starts with the name and a line break is added to the same
			// builder, and the camera animates after each match. With duplicate names, the final
			// move covers all matching markers.
			for(int id=0;id<markerlist.size();id++)
			{
				System.out.println("marker size "+markerlist.size());
				// The title begins with the display name and a line break, so only the picked
				// vehicle's marker matches, even when its name is contained in another's.
				if(markerlist.get(id).getTitle().startsWith(vehicleName + "\n"))
				{
					System.out.println(" marker "+markerlist.get(id).getTitle());
					builder.include(markerlist.get(id).getPosition());
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 90);
					googleMap.animateCamera(cu);
				}
			}
		}
		
	}

	/** To get address from given longitude and latitude.**/
	class GetAddressTask extends AsyncTask<String, Void, ServiceResponse> {

		private ProgressDialog progressDialog = null;

		public GetAddressTask(Context context) {
			// Stores the argument in the outer static context, which doInBackground and the
			// parsing step then read.
			FragmentAllVehicles.this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(),
					"Finding address", "Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {
			ServiceResponse serviceResponse = null;
			try {
				String serverUrl = params[0];
				System.out.println("GeoAddress " + serverUrl);
				ConnectionManager connectionManager = ConnectionManager
						.getInstance(context);
				// Any exception leaves serviceResponse null, and onPostExecute then only dismisses
				// the dialog.
				serviceResponse = connectionManager.callServiceViaGet(
						serverUrl, GeoCoingResultWrapper.class);

			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			progressDialog.dismiss();
			// Success needs a non-null response without the exception flag. A flagged response is
			// shown in an alert by the outer else branch.
			if ((serviceResponse != null) && !serviceResponse.isHavingException()) {

				try {
					if (!serviceResponse.isHavingException()) {
						System.out.println(" COUNT = " + count);
						// With count 1, the response is parsed as a device list, the same way
						// GetDeviceTask does it. Marker taps set count to 2 before their
						// completion runs, so geocode results take the branch below.
						if (count == 1) {
							String result = serviceResponse.getResponseMessage();
							ServiceResponse outputObject = VTSUtills
									.parseServiceResponse(result,
											DeviceListResponseWrapper.class,
											context);
							listResponse = (DeviceListResponseWrapper) outputObject.getResponseObject();
							if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
								initialize();

							} else {
								VTSUtills.openAlert(context, listResponse.getResultStatus().getStatusMessage() + " Please Log out and login again.");
							}
						} else if (count == 2) {
							System.out.println("Map Count = " + mapcount);

							GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse.getResponseObject();
							String status = resultWrapper.getStatus();
							// OVER_QUERY_LIMIT blanks the address. ZERO_RESULTS starts the SOAP
							// lookup, whose result arrives later and only updates the field, so
							// the snippet set below still holds the previous address. Any other
							// status takes the first result, and an empty results list throws here
							// and is caught below.
							if (status.equals("OVER_QUERY_LIMIT")) {
								address = "";

							} else if (status.equals("ZERO_RESULTS")) {
								System.out.println("ZERO_RESULTS");
								GetAddressViaSoap task = new GetAddressViaSoap();
								task.execute(new String[] { "" });
							} else {
								address = resultWrapper.getResults().get(0).getFormattedAddress();

							}

							selectedMarker.setSnippet(address);
							// mapcount 0 or 1 marks the first completion for the first tap. The
							// same position is looked up again and the window stays hidden;
							// otherwise the window opens with the new snippet.
							if (mapcount == 1 || mapcount == 0) {
								GetAddressTask geocodetask = new GetAddressTask(context);
								geocodetask.execute(new String[] { String.format(Constants.REVERSE_GEOCODE_URL, latlong.latitude, latlong.longitude) });
								mapcount = 2;
								count = 2;
								selectedMarker.hideInfoWindow();
							} else {
								selectedMarker.showInfoWindow();
							}

							// The replacement adapter writes the title plus the address, or "My
							// Address: " plus the address for the untitled my-location marker. It
							// also sets the marker's snippet to the shared address each time a
							// window is drawn.
							googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
								@Override
								public View getInfoWindow(Marker marker) {
									return null;
								}

								@Override
								public View getInfoContents(Marker marker) {
									View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_info,null);
									TextView tvInfo = (TextView) v.findViewById(R.id.info);
									tvInfo.setTextColor(Color.BLACK);
									if (marker.getTitle() == null) {
										tvInfo.setText("My Address: " + address);
									} else {
										tvInfo.setText(marker.getTitle() + " "+ address);
									}
									marker.setSnippet(address);
									return v;
								}

							});
						}
					} else {
						VTSUtills.openAlert(context,serviceResponse.getResponseMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (serviceResponse != null) {
				// The flag is already set on this path; the response message is shown in an alert
				// on the activity.
				serviceResponse.setHavingException(true);
				VTSUtills.openAlert(getActivity(), serviceResponse.getResponseMessage());
			}
		}
	}
	
	

	/** To get address from Web service. **/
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

			String result = null, payload = url[0];

			System.out.println("Address" + payload);

			try {

				// Create SoapObject request
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.ADDRESS_NULL_METHOD);

				// Both coordinates are sent as double properties named latitude and longitude.
				// MarshalDouble is registered on the envelope so ksoap2 has a marshaller for those
				// double values.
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
				// Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				// dotNet makes ksoap2 format the request in the style .NET services expect.
				envelope.dotNet = true;
				MarshalDouble md = new MarshalDouble();
				md.register(envelope);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL_ADDRESS, 90000);
				androidHttpTransport.call(Constants.ADDRESS_NULL_ACTION,
						envelope);

				// Get the SoapResult from the envelope body.
				if (!(envelope.bodyIn instanceof SoapFault)) {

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

			} catch (Exception exception) {
				exception.printStackTrace();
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
				// Only a successful result changes address. The marker itself is not refreshed
				// here; the next window drawn picks up the value through the adapter that reads
				// the field.
				if (!serviceResponse.isHavingException()) {
					String result = serviceResponse.getResponseMessage();
					System.out.println("RESULT " + result);
					address = result;

				} else {
					System.out.println("RESULT "
							+ serviceResponse.getResponseMessage());

				}
			}
		}

	}

	/** To get device list from Web service for a given input. **/
	class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {

		/**
		 * This task's own context shadows the outer static field and is used for the network
		 * check.
		 */
		private Context context = null;

		private ProgressDialog progressDialog = null;

		public GetDeviceTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(),
					"Loading", "Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... params) {

			ServiceResponse serviceResponse = new ServiceResponse();

			String result = null, payload = params[0];

			// The payload carries the user's credentials, so it is not logged
			System.out.println("device list task");

			try {
				// Check network availability
				if (VTSUtills.isNetworkAvailable(context)) {

					// Create SoapObject request
					SoapObject request = new SoapObject(Constants.NAMESPACE,
							Constants.GET_DEVICE_LIST);

					request.addProperty("argument", payload);

					// Create envelope
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constants.URL, 90000);
					androidHttpTransport.call(Constants.GET_DEVICE_ACTION,
							envelope);

					// Get the SoapResult from the envelope body.
					if (!(envelope.bodyIn instanceof SoapFault)) {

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
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("Internet is not available. Please check you internet connection.");
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found!");
			}

			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse serviceResponse) {
			super.onPostExecute(serviceResponse);

			// The dialog is dismissed before the result is handled, so any alert appears without
			// it.
			progressDialog.dismiss();

			if (serviceResponse != null) {
				try {
					if (!serviceResponse.isHavingException()) {
						System.out.println(" COUNT = " + count);
						// count is 1 for the request started in onCreateView. The reply is parsed
						// into DeviceListResponseWrapper, and initialize runs only on the server
						// success code; any other code shows its status message with a request to
						// log in again.
						if (count == 1) {
							String result = serviceResponse.getResponseMessage();
							ServiceResponse outputObject = VTSUtills
									.parseServiceResponse(result,
											DeviceListResponseWrapper.class,
											FragmentAllVehicles.context);
							listResponse = (DeviceListResponseWrapper) outputObject
									.getResponseObject();

							if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
								initialize();

							} else {

								VTSUtills
										.openAlert(
												getActivity(),
												listResponse
														.getResultStatus()
														.getStatusMessage()
														+ " Please Log out and login again.");
							}

						} else if (count == 2) {
							// This branch mirrors GetAddressTask's geocode handling without the
							// ZERO_RESULTS fallback. Any status other than OVER_QUERY_LIMIT reads
							// the first result.
							System.out.println("Map Count = " + mapcount);
							GeoCoingResultWrapper resultWrapper = (GeoCoingResultWrapper) serviceResponse
									.getResponseObject();

							if (resultWrapper.getStatus().equals(
									"OVER_QUERY_LIMIT")) {
								address = "";
							} else {
								address = resultWrapper.getResults().get(0)
										.getFormattedAddress();
							}

							selectedMarker.setSnippet(address);

							if (mapcount == 1 || mapcount == 0) {
								GetAddressTask geocodetask = new GetAddressTask(
										FragmentAllVehicles.context);
								geocodetask.execute(new String[] { String
										.format(Constants.REVERSE_GEOCODE_URL,
												latlong.latitude,
												latlong.longitude) });
								mapcount = 2;
								count = 2;
								selectedMarker.hideInfoWindow();
							} else {
								selectedMarker.showInfoWindow();
							}

							googleMap
									.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
										@Override
										public View getInfoWindow(Marker marker) {
											return null;
										}

										@Override
										public View getInfoContents(
												Marker marker) {
											View v = LayoutInflater
													.from(getActivity())
													.inflate(
															R.layout.custom_info,
															null);
											TextView tvInfo = (TextView) v
													.findViewById(R.id.info);
											tvInfo.setTextColor(Color.BLACK);
											if (marker.getTitle() == null) {
												tvInfo.setText("My Address: "
														+ address);
											} else {
												tvInfo.setText(marker.getTitle()
														+ " " + address);
											}
											marker.setSnippet(address);
											return v;
										}

									});
						}
					} else {
						// Flagged responses, including the offline, maintenance and "Error Found!"
						// messages, are shown in an alert on the activity.
						VTSUtills.openAlert(getActivity(),
								serviceResponse.getResponseMessage());
					}
				} catch (Exception e) {
					// Failures while parsing or casting are only printed, leaving the map
					// unchanged.
					e.printStackTrace();
				}
			}
		}
	}
	
}
