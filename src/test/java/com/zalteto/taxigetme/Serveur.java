/*
 * Test helpers that build users and write rows straight into the utilisateur and destination
 * tables through the JDBC connection from connection.getInstance(). Objects are stored in the same
 * string form that SaveMyLocationOnline.toString produces, so the app reads them back as if it had
 * written them. requete is the single path to the database, and valeur reads one cell from its
 * result. attendre lets background threads and main-looper work finish before a test checks the
 * outcome.
 */
package com.zalteto.taxigetme;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

/** Aides des tests: le serveur taxi (MariaDB de serveurs.sh), les utilisateurs, l'attente des threads. */
class Serveur {
	/**
	 * Every user gets the same birth date and longitude 11.5, and the last name is built from the
	 * CNI: "T1" gives "NomT1", which ServeurTest expects to see in the dialog.
	 */
	static Utilisateur utilisateur(String cni, String prenom, int type, double latitude) {
		Coordonnees adresse = new Coordonnees();
		adresse.setNom("Maison");
		adresse.setLatitude(latitude);
		adresse.setLongitude(11.5);
		Utilisateur utilisateur = new Utilisateur();
		utilisateur.setAdresse(adresse);
		utilisateur.setNom("Nom" + cni);
		utilisateur.setPrenom(prenom);
		utilisateur.setDateNaissance(Date.valueOf("1990-01-01"));
		utilisateur.setNoCni(cni);
		utilisateur.setType(type);
		return utilisateur;
	}

	static Intent avec(Class<?> classe, Utilisateur utilisateur) {
		return new Intent(RuntimeEnvironment.getApplication(), classe).putExtra("utilisateur", utilisateur);
	}

	/**
	 * Writes the row that SaveMyLocationOnline would publish for this user, keyed by the CNI.
	 */
	static void publier(Utilisateur utilisateur) throws Exception {
		requete("insert into utilisateur (nocni, objet) values (?, ?)", utilisateur.getNoCni(),
				SaveMyLocationOnline.toString(utilisateur));
	}

	/** Une course du client vers lieu (latitude 3.866), pour 1500. */
	static long destination(String client, String taximen, String lieu, int statut) throws Exception {
		Coordonnees arrivee = utilisateur(client, "", 0, 3.866).getAdresse();
		arrivee.setNom(lieu);
		arrivee.setDescription("vers " + lieu);
		requete("insert into destination (nocniclient, nocnitaximen, arrivee, montant, statut) values (?, ?, ?, 1500, ?)",
				client, taximen, SaveMyLocationOnline.toString(arrivee), statut);
		// The largest id is taken as the new row's id, so the tests insert one course at a time.
		return Long.parseLong(valeur("select max(id) from destination"));
	}

	static PreparedStatement requete(String sql, Object... valeurs) throws Exception {
		PreparedStatement st = connection.getInstance().prepareStatement(sql);
		for (int i = 0; i < valeurs.length; i++) {
			// JDBC parameters count from 1, so valeurs[0] fills the first "?".
			st.setObject(i + 1, valeurs[i]);
		}
		// execute serves both updates and selects, and the returned statement keeps its result set
		// for valeur.
		st.execute();
		return st;
	}

	/** La première colonne de la première ligne, ou null. */
	static String valeur(String sql, Object... valeurs) throws Exception {
		ResultSet rs = requete(sql, valeurs).getResultSet();
		return rs.next() ? rs.getString(1) : null;
	}

	/** Fait tourner la boucle principale jusqu'à ce que la condition soit vraie. */
	static void attendre(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds, checked every 50 ms; each pass first runs the main looper's
		// pending tasks so their effects are visible to the condition.
		for (long fin = System.currentTimeMillis() + 15000; ; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			} else if (System.currentTimeMillis() > fin) {
				fail("condition jamais atteinte");
			}
		}
	}

	/**
	 * Arguments come in pairs of view id and text, for example R.id.montant, "1500"; an odd count
	 * throws on the last index.
	 */
	static void remplir(Activity activity, Object... champs) {
		for (int i = 0; i < champs.length; i += 2) {
			((EditText) activity.findViewById((Integer) champs[i])).setText((String) champs[i + 1]);
		}
	}
}
