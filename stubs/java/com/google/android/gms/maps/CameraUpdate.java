/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng cible;
	final float zoom;

	CameraUpdate(LatLng cible, float zoom) {
		this.cible = cible;
		this.zoom = zoom;
	}
}
