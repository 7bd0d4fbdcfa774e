/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {
	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	/** Plain equirectangular projection around the camera's target, 256 pixels for the world at zoom 0. */
	public Point toScreenLocation(LatLng position) {
		double echelle = 256 * Math.pow(2, map.zoom) / 360;
		return new Point((int) Math.round(map.vue.getWidth() / 2 + (position.longitude - map.cible.longitude) * echelle),
				(int) Math.round(map.vue.getHeight() / 2 - (position.latitude - map.cible.latitude) * echelle));
	}
}
