/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
