/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private OnMapReadyCallback callback;
	private boolean pret;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vue = new View(getActivity());
		map = new GoogleMap(vue);
		return vue;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pret = true;
		if (callback != null) {
			callback.onMapReady(map);
		}
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		this.callback = callback;
		if (pret) {
			callback.onMapReady(map);
		}
	}
}
