/*
 * Robolectric tests that drive the app's activities and its SaveMyLocationOnline service against
 * the real database. Both tables are emptied before each test. Each test seeds rows with the
 * Serveur helpers, acts through the UI or the service, then polls the database or views with
 * Serveur.attendre, because the app's work finishes off the test thread. The tests cover
 * requesting a course, publishing a position, confirming or cancelling a course from its
 * notification, and listing paid courses.
 */
package com.zalteto.taxigetme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServeurTest {
	Utilisateur client = Serveur.utilisateur("C1", "Awa", Utilisateur.CLIENT, 3.86);
	/**
	 * The latitude 3.87 is the first value publierSaPosition waits to see in the database.
	 */
	Utilisateur taximen = Serveur.utilisateur("T1", "Eric", Utilisateur.TAXIMEN, 3.87);

	@Before
	public void viderServeur() throws Exception {
		// Clearing the tables keeps counts, max(id) and notification ids limited to this test's
		// rows.
		Serveur.requete("delete from utilisateur");
		Serveur.requete("delete from destination");
	}

	NewDestination demander(String montant) {
		// Fills the form with a fixed place and the given amount, then taps valider; the activity
		// is returned so the caller can check whether it closed.
		NewDestination activity = Robolectric.buildActivity(NewDestination.class,
				Serveur.avec(NewDestination.class, client)).setup().get();
		Serveur.remplir(activity, R.id.lieu, "Poste centrale", R.id.description, "devant la poste",
				R.id.latitude, "3.866", R.id.longitude, "11.516", R.id.montant, montant);
		activity.findViewById(R.id.valider).performClick();
		return activity;
	}

	ServiceController<SaveMyLocationOnline> publier(Utilisateur utilisateur) {
		// startCommand runs the service once with the user carried in the intent extra.
		return Robolectric.buildService(SaveMyLocationOnline.class,
				Serveur.avec(SaveMyLocationOnline.class, utilisateur)).create().startCommand(0, 1);
	}

	@Test
	public void demanderUneCourse() throws Exception {
		final NewDestination premiere = demander("1500");
		demander("2000");
		// Waits until the first activity has closed and both requests have reached the table.
		Serveur.attendre(() -> premiere.isFinishing() && "2".equals(Serveur.valeur("select count(*) from destination")));
		// The 2000 request has no taximen yet, so the column is null.
		assertNull(Serveur.valeur("select nocnitaximen from destination where montant = 2000 and nocniclient = 'C1' and statut < 3"));
		Coordonnees arrivee = (Coordonnees) SaveMyLocationOnline.fromString(Serveur.valeur("select arrivee from destination"));
		assertEquals("devant la poste", arrivee.getDescription());

		// An empty amount leaves the activity open and shows a toast asking the user to fill the
		// form.
		assertFalse(demander("").isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("remplir"));
	}

	@Test
	public void publierSaPosition() throws Exception {
		ServiceController<SaveMyLocationOnline> service = publier(taximen);
		Serveur.attendre(() -> latitudePubliee() == 3.87);
		// Changing the static latitude makes the service's next publish carry 4.05, which the row
		// shows once the service runs again.
		SaveMyLocationOnline.latitude = 4.05;
		Serveur.attendre(() -> latitudePubliee() == 4.05);
		service.destroy();
	}

	double latitudePubliee() throws Exception {
		String objet = Serveur.valeur("select objet from utilisateur where nocni = 'T1'");
		// Returns 0 while the row does not exist yet, so attendre keeps polling.
		return objet == null ? 0 : ((Utilisateur) SaveMyLocationOnline.fromString(objet)).getAdresse().getLatitude();
	}

	@Test
	public void confirmerPuisAnnulerUneCourse() throws Exception {
		// Publishing the taximen lets the accept dialog show his name.
		Serveur.publier(taximen);
		final long payee = Serveur.destination("C1", null, "Aéroport", 0);
		final long annulee = Serveur.destination("C1", null, "Gare", 0);
		ServiceController<SaveMyLocationOnline> service = publier(client);
		// le taximen prend les deux courses, comme accept sur la carte
		Serveur.requete("update destination set nocnitaximen = 'T1'");
		final ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification id is the course id cast to int; waiting for the second course means
		// both have been notified.
		Serveur.attendre(() -> notifications.getNotification((int) annulee) != null);

		// The positive button pays: status 3, a success toast, and the notification removed.
		final HandleNewDestinationAccept payer = ouvrir(notifications, payee, DialogInterface.BUTTON_POSITIVE);
		Serveur.attendre(() -> payer.isFinishing());
		assertEquals("3", Serveur.valeur("select statut from destination where id = ?", payee));
		assertEquals("transaction effectue avec success", ShadowToast.getTextOfLatestToast());
		assertNull(notifications.getNotification((int) payee));

		// The neutral button closes the activity at once and leaves the status at 0.
		assertTrue(ouvrir(notifications, annulee, DialogInterface.BUTTON_NEUTRAL).isFinishing());
		assertEquals("0", Serveur.valeur("select statut from destination where id = ?", annulee));
		ouvrir(notifications, annulee, DialogInterface.BUTTON_NEGATIVE);
		// The negative button cancels, and status 4 appears only after the update runs.
		Serveur.attendre(() -> "4".equals(Serveur.valeur("select statut from destination where id = ?", annulee)));
		service.destroy();
	}

	/** Ouvre la notification de la course et presse un bouton du dialogue qui nomme le taximen. */
	static HandleNewDestinationAccept ouvrir(ShadowNotificationManager notifications, long id, int bouton) {
		HandleNewDestinationAccept activity = Robolectric.buildActivity(HandleNewDestinationAccept.class,
				shadowOf(notifications.getNotification((int) id).contentIntent).getSavedIntent()).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// "NomT1 Eric" comes from Serveur.utilisateur("T1", "Eric", ...).
		assertTrue(shadowOf(dialog).getMessage().toString().contains("NomT1 Eric de CNI T1"));
		dialog.getButton(bouton).performClick();
		// Runs what the click posted before the caller checks the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void historiqueDesCoursesPayees() throws Exception {
		Serveur.destination("C1", "T1", "Aéroport", 3);
		Serveur.destination("C1", "T1", "Gare", 3);
		Serveur.destination("C1", null, "Marché", 0);
		Serveur.destination("C2", "T1", "Stade", 3);
		HistoriqueActivity activity = Robolectric.buildActivity(HistoriqueActivity.class,
				Serveur.avec(HistoriqueActivity.class, client)).setup().get();
		final ListView tableau = (ListView) activity.findViewById(R.id.tableau);
		Serveur.attendre(() -> tableau.getAdapter() != null);
		ListAdapter lignes = tableau.getAdapter();
		// Three rows: a header and C1's two paid courses; the unpaid Marché course and C2's Stade
		// course are left out.
		assertEquals(3, lignes.getCount());
		String[] destinations = { "Destination", "Aéroport", "Gare" };
		for (int i = 0; i < 3; i++) {
			View ligne = lignes.getView(i, null, tableau);
			assertEquals(destinations[i], ((TextView) ligne.findViewById(R.id.destination)).getText().toString());
			// Row 0 is the header; course amounts appear as doubles, so 1500 shows as "1500.0".
			assertEquals(i == 0 ? "Montant|FCFA" : "1500.0", ((TextView) ligne.findViewById(R.id.montant)).getText().toString());
			assertTrue(((TextView) ligne.findViewById(R.id.date_heure)).getText().toString().matches("Date Heure|20\\d\\d-.*"));
		}
	}
}
