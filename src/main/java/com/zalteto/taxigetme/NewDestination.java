/*
 * Screen where a client enters a destination and an offered amount, and the trip is written to the
 * server's destination table on a worker thread. The form is read on the UI thread before the
 * thread starts. The worker reports success through the handler, which shows a toast and closes
 * the screen.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.sql.PreparedStatement;

public class NewDestination extends Activity {
	Utilisateur utilisateur;

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch the UI. Any message means the insert succeeded.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MainActivity.affiche("Destination enregistrée, en attente d'un taximen...", NewDestination.this);
			finish();
		}
	};

	static String lire(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString().trim();
	}

	/** Lit les champs du layout coordonnees; IllegalArgumentException si l'un manque ou n'est pas un nombre. */
	static Coordonnees lireCoordonnees(Activity activity) {
		Coordonnees coordonnees = new Coordonnees();
		coordonnees.setNom(lire(activity, R.id.lieu));
		coordonnees.setDescription(lire(activity, R.id.description));
		// An empty or non-numeric field throws NumberFormatException, a subclass of
		// IllegalArgumentException, so callers catch both cases with one clause.
		coordonnees.setLatitude(Double.parseDouble(lire(activity, R.id.latitude)));
		coordonnees.setLongitude(Double.parseDouble(lire(activity, R.id.longitude)));
		if (coordonnees.getNom().isEmpty() || coordonnees.getDescription().isEmpty()) {
			throw new IllegalArgumentException();
		}
		return coordonnees;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nouvelle_destination);
		utilisateur = (Utilisateur) getIntent().getSerializableExtra("utilisateur");
		findViewById(R.id.valider).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Coordonnees arrivee;
				final double montant;
				try {
					arrivee = lireCoordonnees(NewDestination.this);
					montant = Double.parseDouble(lire(NewDestination.this, R.id.montant));
				} catch (IllegalArgumentException e) {
					MainActivity.affiche("Veuillez remplir correctement tous les champs", NewDestination.this);
					return;
				}
				// JDBC access goes to a background thread because Android forbids network calls on
				// the main thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							PreparedStatement st = connection.getInstance().prepareStatement(
									"insert into destination (nocniclient, arrivee, montant) values (?, ?, ?)");
							st.setString(1, utilisateur.getNoCni());
							// The arrival point is stored as Base64 text of its Java
							// serialization, which fromString reverses.
							st.setString(2, SaveMyLocationOnline.toString(arrivee));
							st.setDouble(3, montant);
							st.execute();
							st.close();
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							// The error toast only appears if the location service has already
							// stored its context; otherwise the message is only logged.
							SaveMyLocationOnline.afficheErreur("erreur de connection... " + e.getMessage());
						}
					}
				}).start();
			}
		});
	}
}
