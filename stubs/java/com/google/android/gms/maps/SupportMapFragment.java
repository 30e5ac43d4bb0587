// Stand-in for Google Maps' SupportMapFragment (a renderer, not served here): a support fragment showing a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity());
		return mapView;
	}

	public GoogleMap getMap() {
		// Throws before onCreateView here; Google Maps' getMap returns null then.
		return mapView.getMap();
	}
}
