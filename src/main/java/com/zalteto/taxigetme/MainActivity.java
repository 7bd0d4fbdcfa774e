/*
 * Login screen that checks a username and password against the local user store and skips straight
 * to the home screen when a user is already marked as connected. connecter is the shared exit used
 * here and by profile creation: it marks the user connected, saves it, and opens the home screen
 * with the user as the "utilisateur" extra.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity {
	EditText username, password;

	public static void affiche(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Enregistre l'utilisateur comme connecté puis ouvre l'accueil. */
	static void connecter(Activity activity, Utilisateur utilisateur) {
		DBAdapter_Utilisateur dbu = new DBAdapter_Utilisateur(activity);
		dbu.open();
		utilisateur.setStatut(Utilisateur.CONNECTE);
		// The status is set before saving so the saved user carries it. The id returned by save is
		// kept only for a user that had none yet (id 0 or less), so an edited user keeps its own
		// id.
		long id = dbu.save(utilisateur);
		dbu.close();
		if (utilisateur.getId() <= 0) {
			utilisateur.setId((int) id);
		}
		Intent intent = new Intent(activity, AccueilActivity.class);
		intent.putExtra("utilisateur", utilisateur);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.connexion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBAdapter_Utilisateur dbu = new DBAdapter_Utilisateur(MainActivity.this);
				dbu.open();
				Utilisateur utilisateur = dbu.select(username.getText().toString(),
						password.getText().toString());
				dbu.close();
				if (utilisateur == null) {
					affiche("Nom d'utilisateur ou mot de passe incorrect", MainActivity.this);
				} else {
					connecter(MainActivity.this, utilisateur);
				}
			}
		});
		findViewById(R.id.nouveau_profil).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NewProfileActivity.class));
			}
		});
		// This runs after the listeners are set, so a user saved as connected skips the login form
		// on every launch.
		DBAdapter_Utilisateur dbu = new DBAdapter_Utilisateur(this);
		dbu.open();
		Utilisateur utilisateur = dbu.select(Utilisateur.CONNECTE);
		dbu.close();
		if (utilisateur != null) {
			connecter(this, utilisateur);
		}
	}
}
