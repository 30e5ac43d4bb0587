// Stand-in for Google Maps' GoogleMap (a renderer, not served here): it draws nothing but keeps its map type,
// markers, polylines, camera target and listeners. getMarkers, getPolylines, getCameraTarget and click let the
// host read the map and tap a marker as a user would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLngBounds cameraTarget;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/**
	 * Takes the target at once; Google Maps animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.bounds;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.bounds;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public LatLngBounds getCameraTarget() {
		return cameraTarget;
	}

	/** A user's tap on the marker. */
	public void click(Marker marker) {
		// The result is ignored and an unset listener throws; Google Maps centres the marker and
		// opens its info window on false or no listener.
		onMarkerClickListener.onMarkerClick(marker);
	}
}
