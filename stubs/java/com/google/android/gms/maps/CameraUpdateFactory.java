/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLng(LatLng position) {
		return new CameraUpdate(position, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng position, float zoom) {
		return new CameraUpdate(position, zoom);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds.getCenter(), Float.NaN);
	}
}
