/*
 * Fetches a driving route between two points from the directions service on a background thread
 * and draws it on the map as one polyline. doInBackground builds the request from the two LatLng
 * values, reads the JSON reply and turns the steps of the first route into points. onPostExecute
 * then runs on the UI thread and either draws them in the chosen colour or, when the list is null,
 * shows a toast.
 */
package com.zalteto.taxigetme;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Demande la route au service de directions et la dessine sur la carte. */
public class GetRouteTask extends AsyncTask<Void, Void, List<LatLng>> {
	private final Context context;
	private final GoogleMap map;
	private final LatLng from, to;
	private final int couleur;

	public GetRouteTask(Context context, GoogleMap map, LatLng from, LatLng to) {
		// Without a colour the route is drawn in red.
		this(context, map, from, to, Color.RED);
	}

	public GetRouteTask(Context context, GoogleMap map, LatLng from, LatLng to, int couleur) {
		this.context = context;
		this.map = map;
		this.from = from;
		this.to = to;
		this.couleur = couleur;
	}

	private static LatLng point(JSONObject lieu) throws Exception {
		return new LatLng(lieu.getDouble("lat"), lieu.getDouble("lng"));
	}

	@Override
	protected List<LatLng> doInBackground(Void... params) {
		List<LatLng> points = new ArrayList<LatLng>();
		try {
			// The base address comes from the "directions" key of the properties file, and the
			// coordinates are appended in Double's default text form.
			URL url = new URL(connection.parametre("directions") + "?origin=" + from.latitude + ","
					+ from.longitude + "&destination=" + to.latitude + "," + to.longitude + "&mode=driving");
			InputStream in = url.openStream();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// reply as one token.
			String reponse = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			JSONArray etapes = new JSONObject(reponse).getJSONArray("routes").getJSONObject(0)
					.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
			// Only the first step adds its start point, and every step adds its end point, so 3
			// steps give 4 points, each step starting where the previous one ends.
			for (int i = 0; i < etapes.length(); i++) {
				if (i == 0) {
					points.add(point(etapes.getJSONObject(i).getJSONObject("start_location")));
				}
				points.add(point(etapes.getJSONObject(i).getJSONObject("end_location")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here, whether network, an empty reply or a missing route, yields null,
			// which onPostExecute reports as no internet access.
			return null;
		}
		return points;
	}

	@Override
	protected void onPostExecute(List<LatLng> points) {
		if (points == null) {
			MainActivity.affiche("Pas d'accès à internet. La route ne peut pas être trouvée...", context);
		} else {
			map.addPolyline(new PolylineOptions().addAll(points).color(couleur));
		}
	}
}
