/* Stand-in for Google Play services maps (not served here): keeps what the app puts on the map, draws nothing. */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	final View vue;
	LatLng cible = new LatLng(0, 0);
	float zoom = 2;
	private final List<Marker> marqueurs = new ArrayList<Marker>();
	private final List<Polyline> lignes = new ArrayList<Polyline>();
	private InfoWindowAdapter adapter;
	private boolean maPosition;

	GoogleMap(View vue) {
		this.vue = vue;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marqueur = new Marker(this, options);
		marqueurs.add(marqueur);
		return marqueur;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline ligne = new Polyline(options);
		lignes.add(ligne);
		return ligne;
	}

	public void clear() {
		marqueurs.clear();
		lignes.clear();
	}

	/** What a real map would draw: its markers and lines. */
	public List<Marker> getMarkers() {
		return marqueurs;
	}

	public List<Polyline> getPolylines() {
		return lignes;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return adapter;
	}

	public void moveCamera(CameraUpdate update) {
		cible = update.cible;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		// Moves the camera at once, whereas the real map animates the change over time.
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		maPosition = enabled;
	}

	/**
	 * Reads the last known GPS fix from LocationManager, whereas the real map takes it from its
	 * my-location layer.
	 */
	public Location getMyLocation() {
		if (!maPosition) {
			return null;
		}
		LocationManager lm = (LocationManager) vue.getContext().getSystemService(Context.LOCATION_SERVICE);
		return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
