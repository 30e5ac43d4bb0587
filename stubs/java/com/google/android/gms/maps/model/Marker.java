// Stand-in for Google Maps' Marker (a renderer, not served here). showInfoWindow asks the map's
// InfoWindowAdapter for the window's view and keeps it; hideInfoWindow drops it.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;
	private View infoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public void setSnippet(String snippet) {
		options.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void showInfoWindow() {
		GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		// With no adapter, or both adapter methods null, nothing is kept; Google Maps then shows
		// its default window.
		if (adapter != null) {
			View window = adapter.getInfoWindow(this);
			infoWindow = window != null ? window : adapter.getInfoContents(this);
		}
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** The view the shown info window holds, or null while it is hidden. */
	public View getInfoWindow() {
		return infoWindow;
	}
}
