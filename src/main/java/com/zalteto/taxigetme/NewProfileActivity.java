/*
 * Form to create a profile or, when a user arrives as the "utilisateur" extra, to edit it.
 * enregistrer validates every field and saves the address first to learn its id. It then copies
 * the fields into the user and hands it to MainActivity.connecter, which stores the user and opens
 * the home screen.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.sql.Date;

public class NewProfileActivity extends Activity {
	/**
	 * Order matters: index i here matches valeurs[i] in onCreate and enregistrer, and index 2 is
	 * the birth date parsed by Date.valueOf.
	 */
	static final int[] CHAMPS = { R.id.nom, R.id.prenom, R.id.date_naissance,
			R.id.no_telephone, R.id.no_cni, R.id.username, R.id.password };
	Utilisateur utilisateur;
	CheckBox taximen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil);
		taximen = (CheckBox) findViewById(R.id.taximen);
		utilisateur = (Utilisateur) getIntent().getSerializableExtra("utilisateur");
		if (utilisateur != null) {
			Coordonnees adresse = utilisateur.getAdresse();
			// Date.toString gives yyyy-mm-dd, the same form Date.valueOf reads back on save.
			String[] valeurs = { utilisateur.getNom(), utilisateur.getPrenom(),
					utilisateur.getDateNaissance().toString(), utilisateur.getNoTelephone(),
					utilisateur.getNoCni(), utilisateur.getUsername(), utilisateur.getPassword() };
			for (int i = 0; i < CHAMPS.length; i++) {
				((EditText) findViewById(CHAMPS[i])).setText(valeurs[i]);
			}
			((EditText) findViewById(R.id.lieu)).setText(adresse.getNom());
			((EditText) findViewById(R.id.description)).setText(adresse.getDescription());
			((EditText) findViewById(R.id.latitude)).setText("" + adresse.getLatitude());
			((EditText) findViewById(R.id.longitude)).setText("" + adresse.getLongitude());
			taximen.setChecked(utilisateur.getType() == Utilisateur.TAXIMEN);
		}
		findViewById(R.id.enregistrer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enregistrer();
			}
		});
	}

	void enregistrer() {
		String[] valeurs = new String[CHAMPS.length];
		Coordonnees adresse;
		Date dateNaissance;
		try {
			for (int i = 0; i < CHAMPS.length; i++) {
				valeurs[i] = NewDestination.lire(this, CHAMPS[i]);
				// Any blank field aborts the save before anything is written.
				if (valeurs[i].isEmpty()) {
					throw new IllegalArgumentException();
				}
			}
			// valueOf throws IllegalArgumentException for any other form, so "04/05/1990" lands in
			// the same catch as a blank field.
			dateNaissance = Date.valueOf(valeurs[2]);
			adresse = NewDestination.lireCoordonnees(this);
		} catch (IllegalArgumentException e) {
			MainActivity.affiche("Veuillez remplir correctement tous les champs (date: AAAA-MM-JJ)", this);
			return;
		}
		if (utilisateur == null) {
			utilisateur = new Utilisateur();
		} else {
			// Reusing the old address id makes the save update that row instead of adding one.
			adresse.setId(utilisateur.getAdresse().getId());
		}
		DBAdapter_Coordonnees dbc = new DBAdapter_Coordonnees(this);
		dbc.open();
		long id = dbc.save(adresse);
		dbc.close();
		if (adresse.getId() <= 0) {
			adresse.setId((int) id);
		}
		utilisateur.setAdresse(adresse);
		utilisateur.setNom(valeurs[0]);
		utilisateur.setPrenom(valeurs[1]);
		utilisateur.setDateNaissance(dateNaissance);
		utilisateur.setNoTelephone(valeurs[3]);
		utilisateur.setNoCni(valeurs[4]);
		utilisateur.setUsername(valeurs[5]);
		utilisateur.setPassword(valeurs[6]);
		utilisateur.setType(taximen.isChecked() ? Utilisateur.TAXIMEN : Utilisateur.CLIENT);
		// connecter saves the user itself, so the activity only finishes once both the address and
		// the user are written.
		MainActivity.connecter(this, utilisateur);
		finish();
	}
}
