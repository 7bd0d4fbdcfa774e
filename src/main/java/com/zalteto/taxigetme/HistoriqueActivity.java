/*
 * Lists the user's past rides. onCreate reads the user from the intent, then a background thread
 * queries the remote destination table for rows with the user's CNI number and statut 3 and keeps
 * the JDBC result in a field. The thread then posts a message. The handler, on the main thread,
 * turns that result into a MatrixCursor whose first row holds the column titles, and binds it to
 * the list.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HistoriqueActivity extends Activity {
	ListView tableau;
	TextView textView1;
	private Utilisateur utilisateur;
	/**
	 * Written by the worker thread before it posts its message, and read by actualiseTableau only
	 * after that message arrives.
	 */
	private ResultSet cursor;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// Any message triggers the refresh; the text sent with it is never read.
				actualiseTableau();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				MainActivity.affiche("erreur: " + e.getMessage(), HistoriqueActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
				MainActivity.affiche("erreur: " + e.getMessage(), HistoriqueActivity.this);
			} catch (SQLException e) {
				e.printStackTrace();
				MainActivity.affiche("erreur: " + e.getMessage(), HistoriqueActivity.this);
			}
		};
	};

	public void sendMessageFromThread(String message) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("message", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void actualiseTableau() throws ClassNotFoundException, IOException,
			SQLException {
		// Create your column Names
		String[] columns = { "_id", "destination", "montant", "date_heure" };

		// Create my cursor
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		// Ties the cursor to the activity's lifecycle, which closes it when the activity is
		// destroyed.
		startManagingCursor(matrixCursor);

		//On ajoute en premiere ligne l'intitule des colonnes
		matrixCursor.addRow(new Object[] { 0, "Destination",
				"Montant|FCFA", "Date Heure" });
		// Prepopulate our data
		while (cursor.next()) {
			// The arrivee column holds a serialized Coordonnees that fromString rebuilds, and only
			// its name is shown. Two matching rides give three list rows, with the title row (_id
			// 0) first.
			Coordonnees destination = (Coordonnees) SaveMyLocationOnline
					.fromString(cursor.getString(cursor.findColumn("arrivee")));
			Double montant = cursor.getDouble(cursor.findColumn("montant"));
			String date = cursor.getString(cursor.findColumn("date"));
			long id = cursor.getLong(cursor.findColumn("id"));
			matrixCursor.addRow(new Object[] { id, destination.getNom(),
					montant + "", date });
		}
		String[] from = { "destination", "montant", "date_heure" };
		int[] to = { R.id.destination, R.id.montant, R.id.date_heure };

		// Create our adapter
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.row_items, matrixCursor, from, to, 0);

		tableau.setAdapter(adapter);
		// Closing the statement also closes the result set, so each query result is displayed
		// once.
		cursor.getStatement().close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historique);
		textView1 = (TextView) findViewById(R.id.textView1);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			try {
				utilisateur = (Utilisateur) extra
						.getSerializable("utilisateur");
				textView1.setText(getString(R.string.bienvenue) + " "
						+ utilisateur.getPrenom());
			} catch (Exception e) {
				e.printStackTrace();
				MainActivity
						.affiche(
								"Aucun profil actif détecté... Veuillez svp redémarrer l'application.",
								this);
				this.finish();
				return;
			}
		} else {
			MainActivity
					.affiche(
							"Aucun profil actif détecté... Veuillez svp redémarrer l'application.",
							this);
			this.finish();
			return;
		}
		tableau = (ListView) findViewById(R.id.tableau);
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						// The CNI is bound as a parameter; the status is fixed at 3, the value set
						// when a ride is accepted.
						String sql = "select * from destination where nocniclient=? and statut="
								+ 3;
						PreparedStatement st = connection.getInstance()
								.prepareStatement(sql);
						st.setString(1, utilisateur.getNoCni());
						cursor = st.executeQuery();
						sendMessageFromThread("OK");

					} catch (Exception e) {
						e.printStackTrace();
						// On failure no message is posted, so the list stays empty.
						SaveMyLocationOnline.afficheErreur("erreur de connection... " + e.getMessage());
					}
				}
			});
			// run our thread
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("erreur connexion", "erreur: " + e.getMessage());
		}
	}
}
