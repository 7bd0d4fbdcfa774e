/*
 * Robolectric tests of the profile life cycle: creating a profile, automatic login of a connected
 * user, logout, login with right and wrong passwords, and rejection of a bad birth date. They also
 * cover the home screen menus and help, and editing a profile in place. The helpers drive real
 * activities and read the next intent each one starts, which is null when the action was refused.
 */
package com.zalteto.taxigetme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

	/** Remplit et enregistre NewProfileActivity; rend l'intent qu'il lance ensuite. */
	static Intent creerProfil(String dateNaissance) {
		// The activity gets no extra, so enregistrer creates a user rather than editing one.
		NewProfileActivity activity = Robolectric.buildActivity(NewProfileActivity.class).setup().get();
		Serveur.remplir(activity, R.id.nom, "Mbarga", R.id.prenom, "Jean", R.id.date_naissance, dateNaissance,
				R.id.no_telephone, "699000001", R.id.no_cni, "CNI1", R.id.username, "jean", R.id.password, "secret",
				R.id.lieu, "Maison", R.id.description, "Bastos", R.id.latitude, "3.88", R.id.longitude, "11.51");
		activity.findViewById(R.id.enregistrer).performClick();
		// The result is null if validation failed and nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent connexion(String password) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With null, only onCreate runs, which shows whether a connected user is sent straight to
		// the home screen.
		if (password != null) {
			Serveur.remplir(activity, R.id.username, "jean", R.id.password, password);
			activity.findViewById(R.id.connexion).performClick();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	static String texte(TextView vue) {
		return vue.getText().toString();
	}

	@Test
	public void creerSeConnecterSeDeconnecter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.nouveau_profil).performClick();
		assertEquals(NewProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Creating the profile also connects it, so the home intent carries the new user.
		Intent accueil = creerProfil("1990-05-04");
		assertEquals(AccueilActivity.class.getName(), accueil.getComponent().getClassName());
		// profil connecté: le lanceur va droit à l'accueil
		assertEquals(AccueilActivity.class.getName(), connexion(null).getComponent().getClassName());

		AccueilActivity activity = Robolectric.buildActivity(AccueilActivity.class, accueil).setup().get();
		activity.findViewById(R.id.deconnecter_profil).performClick();
		assertTrue(activity.isFinishing());
		// After logout no user is connected, so the launcher stays on the login form.
		assertNull(connexion(null));
		assertNull(connexion("faux"));
		// A wrong password starts nothing and shows the error toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("incorrect"));
		Utilisateur connecte = (Utilisateur) connexion("secret").getSerializableExtra("utilisateur");
		assertEquals("Jean", connecte.getPrenom());
		// The stored password is not the typed text.
		assertNotEquals("secret", connecte.getPassword());
	}

	@Test
	public void profilInvalideRefuse() {
		// Day/month/year isn't yyyy-mm-dd, so Date.valueOf rejects it and no user is saved; the
		// later login therefore finds none.
		assertNull(creerProfil("04/05/1990"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("remplir"));
		assertNull(connexion("secret"));
	}

	@Test
	public void accueilMenusEtAide() {
		AccueilActivity activity = Robolectric.buildActivity(AccueilActivity.class, creerProfil("1990-05-04")).setup().get();
		assertEquals("Bienvenue Jean", texte((TextView) activity.findViewById(R.id.textView1)));
		Menu menu = new PopupMenu(activity, null).getMenu();
		// onCreateOptionsMenu must both return true and inflate action_settings.
		assertTrue(activity.onCreateOptionsMenu(menu) && menu.findItem(R.id.action_settings) != null);

		int[] entrees = { R.id.menu_traffic_routier, R.id.menu_mes_destinations, R.id.menu_mon_historique, R.id.menu_aide_support };
		Class<?>[] ecrans = { MapTrafficActivity.class, NewDestination.class, HistoriqueActivity.class, HelpActivity.class };
		Intent intent = null;
		// Each entry is tapped in turn and must start the screen at the same index of ecrans. The
		// last intent, for help, is reused below.
		for (int i = 0; i < entrees.length; i++) {
			activity.findViewById(entrees[i]).performClick();
			intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ecrans[i].getName(), intent.getComponent().getClassName());
		}
		HelpActivity aide = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertEquals("Bienvenue Jean", texte((TextView) aide.findViewById(R.id.textView1)));
		assertTrue(texte((TextView) aide.findViewById(R.id.aide)).contains("Nouvelle destination"));
		// sans profil, chaque écran se ferme
		for (Class<?> ecran : new Class<?>[] { AccueilActivity.class, HelpActivity.class, HistoriqueActivity.class, MapTrafficActivity.class }) {
			// The intent carries an id but no user, and each of these screens answers by
			// finishing.
			assertTrue(Robolectric.buildActivity(ecran.asSubclass(Activity.class), new Intent().putExtra("id", 1)).setup().destroy().get().isFinishing());
		}
	}

	@Test
	public void editerProfilMetAJourLaMemeLigne() {
		AccueilActivity activity = Robolectric.buildActivity(AccueilActivity.class, creerProfil("1990-05-04")).setup().get();
		activity.findViewById(R.id.editer_profil_1).performClick();
		// Opening the editor closes the home screen, and its intent carries the current user to
		// prefill the form.
		assertTrue(activity.isFinishing());
		NewProfileActivity edition = Robolectric.buildActivity(NewProfileActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Jean", texte((EditText) edition.findViewById(R.id.prenom)));
		// Only two fields change; the rest keep their prefilled values, including the password.
		Serveur.remplir(edition, R.id.prenom, "Paul", R.id.description, "Mvog-Mbi");
		edition.findViewById(R.id.enregistrer).performClick();
		assertEquals(AccueilActivity.class.getName(), shadowOf(edition).getNextStartedActivity().getComponent().getClassName());

		DBAdapter_Utilisateur dbu = new DBAdapter_Utilisateur(edition).open();
		// One row in each table shows that the user and its address were updated, not added again.
		assertEquals(1, DatabaseUtils.queryNumEntries(dbu.db, "utilisateur"));
		assertEquals(1, DatabaseUtils.queryNumEntries(dbu.dbc.db, "coordonnees"));
		// Login with the original credentials still works after the edit.
		Utilisateur enregistre = dbu.select("jean", "secret");
		assertEquals("Paul", enregistre.getPrenom());
		assertEquals("Mvog-Mbi", enregistre.getAdresse().getDescription());
	}
}
