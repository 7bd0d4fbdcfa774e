/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps.model;

/** A marker's image: a drawable resource, or the default pin in a hue. */
public final class BitmapDescriptor {
	final int ressource;
	final float teinte;

	BitmapDescriptor(int ressource, float teinte) {
		this.ressource = ressource;
		this.teinte = teinte;
	}
}
