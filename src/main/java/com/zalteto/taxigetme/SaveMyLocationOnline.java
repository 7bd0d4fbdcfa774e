/*
 * Background service that keeps the current user's position and record on the server. Each start
 * stores the app context and, if the intent carries a user, takes it and resets the position to
 * its address. The first start also launches one worker thread that every 3 seconds rewrites the
 * user's row and, for a client, looks for trips a taximen has taken and posts one notification per
 * trip. Objects travel to and from the server as Base64 text of Java serialization through
 * toString and fromString.
 */
package com.zalteto.taxigetme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;

public class SaveMyLocationOnline extends Service {
	static final long FREQUENCE = 3000;
	/**
	 * These are static so the current position can be set from outside the service; publier copies
	 * them into the address before each write.
	 */
	static double latitude, longitude;
	private static Utilisateur utilisateur;
	private static Context contexte;
	/**
	 * The flag is volatile because onDestroy clears it on the main thread while the worker reads
	 * it each round. It also keeps a second start from opening a second loop.
	 */
	private volatile boolean actif;
	/**
	 * Holds the trip ids already notified during this service instance. add returns false for a
	 * repeat, so a trip that stays open is not notified every round.
	 */
	private final HashSet<Long> coursesNotifiees = new HashSet<Long>();

	public static void setUtilisateur(Utilisateur utilisateur) {
		SaveMyLocationOnline.utilisateur = utilisateur;
	}

	static Object fromString(String texte) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				Base64.decode(texte, Base64.DEFAULT)));
		Object objet = ois.readObject();
		ois.close();
		return objet;
	}

	static String toString(Serializable objet) throws IOException {
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(octets);
		oos.writeObject(objet);
		oos.close();
		return Base64.encodeToString(octets.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The message is always logged. The toast is posted to the main looper because callers run on
	 * worker threads, and it is skipped until the service has stored a context.
	 */
	static void afficheErreur(final String message) {
		Log.e("TaxiGetMe", message);
		if (contexte != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					MainActivity.affiche(message, contexte);
				}
			});
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		contexte = getApplicationContext();
		// A sticky restart delivers a null intent, in which case the previous static user is kept.
		if (intent != null && intent.hasExtra("utilisateur")) {
			utilisateur = (Utilisateur) intent.getSerializableExtra("utilisateur");
			latitude = utilisateur.getAdresse().getLatitude();
			longitude = utilisateur.getAdresse().getLongitude();
		}
		if (!actif) {
			actif = true;
			new Thread(new Runnable() {
				public void run() {
					while (actif) {
						// Failures are caught per round so that a network outage doesn't end the
						// loop; only an interrupt does.
						try {
							publier();
							if (utilisateur.getType() == Utilisateur.CLIENT) {
								verifierCourses();
							}
						} catch (Exception e) {
							afficheErreur("erreur de connection... " + e.getMessage());
						}
						try {
							Thread.sleep(FREQUENCE);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}).start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		actif = false;
		super.onDestroy();
	}

	/** Ecrit l'utilisateur, à sa position actuelle, sur le serveur (une ligne par CNI). */
	private void publier() throws Exception {
		utilisateur.getAdresse().setLatitude(latitude);
		utilisateur.getAdresse().setLongitude(longitude);
		PreparedStatement st = connection.getInstance().prepareStatement(
				"replace into utilisateur (nocni, objet) values (?, ?)");
		st.setString(1, utilisateur.getNoCni());
		st.setString(2, toString(utilisateur));
		st.execute();
		st.close();
	}

	/** Notifie le client, une fois par course, qu'un taximen a pris sa course encore ouverte. */
	private void verifierCourses() throws Exception {
		// The inner join keeps only trips whose nocnitaximen matches a published user, that is,
		// trips some taximen has taken.
		PreparedStatement st = connection.getInstance().prepareStatement(
				"select d.id, d.montant, u.objet from destination d join utilisateur u on u.nocni = d.nocnitaximen"
						+ " where d.nocniclient = ? and d.statut < 3");
		st.setString(1, utilisateur.getNoCni());
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
			long id = rs.getLong(1);
			if (coursesNotifiees.add(id)) {
				Utilisateur taximen = (Utilisateur) fromString(rs.getString(3));
				Intent intent = new Intent(this, HandleNewDestinationAccept.class);
				intent.putExtra("taximen", taximen);
				intent.putExtra("id", id);
				intent.putExtra("montant", rs.getDouble(2));
				// The notification id and the PendingIntent request code both come from the trip
				// id, so each trip gets its own notification and its own extras.
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("Course acceptée")
						.setContentText("Le taximen " + taximen.getNom() + " " + taximen.getPrenom() + " vient vous chercher")
						.setContentIntent(PendingIntent.getActivity(this, (int) id, intent, 0))
						.setAutoCancel(true).build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) id, notification);
			}
		}
		st.close();
	}
}
