/*
 * Robolectric tests of the traffic map, in which a taximen or a client opens it against a server
 * seeded with three users and two trips. The tests check the markers, the route, the location
 * service and taps on the info window buttons. Taps go through MapWrapperLayout at the screen spot
 * where the map draws the window, so they cover the same offset math the app uses.
 */
package com.zalteto.taxigetme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CarteTest {
	Utilisateur taximen = Serveur.utilisateur("T1", "Eric", Utilisateur.TAXIMEN, 3.87);
	/**
	 * C1's 3.86 is the latitude the route test expects as the route's first point.
	 */
	Utilisateur client = Serveur.utilisateur("C1", "Awa", Utilisateur.CLIENT, 3.86);
	ActivityController<MapTrafficActivity> carte;
	MapTrafficActivity activity;

	/** Deux clients et un taximen publiés; C1 a une destination ouverte, C2 est en route dans le taxi de T1. */
	@Before
	public void serveur() throws Exception {
		// Each test starts from an emptied server so that marker counts and trip rows don't carry
		// over.
		new ServeurTest().viderServeur();
		Serveur.publier(taximen);
		Serveur.publier(client);
		Serveur.publier(Serveur.utilisateur("C2", "Binta", Utilisateur.CLIENT, 3.85));
		Serveur.destination("C1", null, "Poste centrale", 0);
		Serveur.destination("C2", "T1", "Stade", 1);
		// The permission and the simulated GPS fix let the map screen read a position; 3.869 and
		// 11.517 are the values later checked in the service and in the local store.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(3.869);
		position.setLongitude(11.517);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(position);
	}

	@After
	public void arreterRafraichissement() throws Exception {
		// la boucle de rafraîchissement de la carte s'arrête quand l'écran est détruit
		carte.destroy();
		// This waits until no thread's stack trace contains "startAct", so a loop left by one test
		// can't touch the next test's server data.
		Serveur.attendre(() -> !Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("startAct"));
	}

	/** Ouvre la carte, attend ses cinq marqueurs et affiche la fenêtre d'info de la destination de C1. */
	void ouvrirCarte(Utilisateur utilisateur) throws Exception {
		carte = Robolectric.buildActivity(MapTrafficActivity.class, Serveur.avec(MapTrafficActivity.class, utilisateur)).setup();
		activity = carte.get();
		Serveur.attendre(() -> activity.map != null && activity.map.getMarkers().size() == 5);
		marqueur("Ma Destination").showInfoWindow();
	}

	Marker marqueur(String snippet) {
		for (Marker marqueur : activity.map.getMarkers()) {
			// The first marker whose snippet starts with the text wins, and if none matches the
			// test fails.
			if (marqueur.getSnippet().startsWith(snippet)) {
				return marqueur;
			}
		}
		throw new AssertionError(snippet);
	}

	/** Touche un bouton de la fenêtre d'info affichée, là où la carte la dessine, et relâche glissement pixels à droite. */
	AlertDialog toucher(int bouton, float glissement) {
		MapWrapperLayout wrapper = MapTrafficActivity.mapWrapperLayout;
		View vue = wrapper.infoWindow.findViewById(bouton), rangee = (View) vue.getParent();
		Point point = activity.map.getProjection().toScreenLocation(wrapper.marker.getPosition());
		// This is the inverse of MapWrapperLayout's offset. With the marker at x 500, a 200 px
		// wide window, a row at left 10 and a 60 px button at left 20, x = 500 - 100 + 10 + 20 +
		// 30 = 460, which the wrapper turns back into 60, the button's centre inside the window.
		float x = point.x - wrapper.infoWindow.getWidth() / 2 + rangee.getLeft() + vue.getLeft() + vue.getWidth() / 2;
		// The same is done for y, aiming 5 px below the button's top edge.
		float y = point.y - wrapper.infoWindow.getHeight() - wrapper.bottomOffsetPixels + rangee.getTop() + vue.getTop() + 5;
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A nonzero glissement moves only the release, so the button is pressed, but when the
		// release falls outside it no click fires.
		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + glissement, y, 0));
		// This returns the latest dialog, which may be one left by an earlier tap.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void taximenVoitLaCarteEtPrendUnClient() throws Exception {
		ouvrirCarte(taximen);
		assertEquals(activity.taxi, marqueur("Ma Position-Taximen").getIcon());
		assertEquals(activity.client, marqueur("Ma Position-Client").getIcon());
		assertEquals("C2", marqueur("Ma Destination - En route dans le taxi de NomT1 Eric").getTitle());
		// Opening the map starts the location service and feeds it the simulated GPS fix, and the
		// local store gets the same longitude.
		assertEquals(SaveMyLocationOnline.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(3.869, SaveMyLocationOnline.latitude, 0);
		assertEquals(11.517, new DBAdapter_Coordonnees(activity).open().select().getLongitude(), 0);

		assertTrue(shadowOf(toucher(R.id.button_details, 0)).getMessage().toString().contains("rendre à vers Poste centrale"));
		toucher(R.id.button_accept, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting assigns T1 as taximen of C1's trip on the server, written asynchronously,
		// hence the polling.
		Serveur.attendre(() -> "T1".equals(Serveur.valeur("select nocnitaximen from destination where nocniclient = 'C1'")));
	}

	@Test
	public void routeVersLaDestination() throws Exception {
		ouvrirCarte(taximen);
		Serveur.attendre(() -> activity.map.getPolylines().size() > 0);
		Polyline route = activity.map.getPolylines().get(0);
		assertNotEquals(Color.BLUE, route.getColor());
		// The route begins at C1's published latitude 3.86.
		assertEquals(3.86, route.getPoints().get(0).latitude, 0);
		assertEquals(3.866, route.getPoints().get(route.getPoints().size() - 1).latitude, 0);
	}

	@Test
	public void clientVoitLesDetailsSansAccepter() throws Exception {
		ouvrirCarte(client);
		// A client can read the details but not accept: the accept button is hidden and the
		// details dialog has no positive button.
		assertEquals(View.INVISIBLE, MapTrafficActivity.mapWrapperLayout.infoWindow.findViewById(R.id.button_accept).getVisibility());
		AlertDialog details = toucher(R.id.button_details, 0);
		assertTrue(details.isShowing());
		assertEquals(View.GONE, details.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		details.dismiss();
		// relâché hors du bouton: pas de clic
		assertEquals(details, toucher(R.id.button_details, 500));
	}
}
