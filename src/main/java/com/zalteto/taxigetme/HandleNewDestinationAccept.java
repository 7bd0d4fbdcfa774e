/*
 * Confirmation screen for a ride. It reads the driver, the destination id and the fare from its
 * intent and shows a dialog with three choices. Hiding only closes the screen. Cancelling and
 * accepting each start a thread that sets the remote destination row's statut (4 or 3) through a
 * JDBC statement and then posts to the handler. The handler runs on the main thread, reports the
 * outcome, finishes the activity and cancels the notification numbered by the destination id.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.sql.Statement;

public class HandleNewDestinationAccept extends Activity {
	/**
	 * Static, so the worker threads and the handler read the id set by the latest onCreate.
	 */
	private static long id=0l;
	/**
	 * Share of the fare paid to the driver; the remainder goes to NOTELTAXIGETME.
	 */
	static double TAUXTAXIMEN=0.9;
	static String NOTELTAXIGETME="600000000";
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String message;
			if (msg.getData().containsKey("yes")) {
				message = "transaction effectue avec success";
				MainActivity.affiche(message, HandleNewDestinationAccept.this);
			} else if (msg.getData().containsKey("no")) {
				message = "transaction annulée";
				MainActivity.affiche(message, HandleNewDestinationAccept.this);
			}
			// Runs for any message, so the screen closes even when neither key is present.
			finish();
			cancelNotification((int) id);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			final Utilisateur taximen=(Utilisateur) extra.getSerializable("taximen");
			// When extras are missing, no dialog is built and the activity is not finished.
			id=extra.getLong("id");
			final Double montant=extra.getDouble("montant");
			AlertDialog.Builder showDetails = new AlertDialog.Builder(this);
			showDetails.setTitle("Confirmation");
			showDetails
					.setMessage("Le taximen "+taximen.getNom()+" "+taximen.getPrenom()+" de CNI "+taximen.getNoCni()
							+ " va vous conduire vers votre destination. \n\n "
							+ "Veuillez cliquer sur accept une fois que vous être proche de votre destination pour effectuer le payement "
							+ "ou cliquer sur cancel pour ne plus vous faire conduire...");
			showDetails.setIcon(R.drawable.ic_launcher);
			showDetails.setNeutralButton("masquer",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							finish();
						}
					});
			showDetails.setNegativeButton("annuler",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {

										Statement st = connection.getInstance()
												.createStatement();
										String sql = "update destination set statut="
												+ 4
												+ "  where id=" + id;

										// If the update throws, no message is posted, so the
										// screen stays open and the notification remains.
										st.execute(sql);
										st.close();
										Message msg = handler.obtainMessage();
										Bundle data = new Bundle();
										data.putSerializable("no",
												"no");
										msg.setData(data);
										handler.sendMessage(msg);

									} catch (Exception e) {
										e.printStackTrace();
										SaveMyLocationOnline.afficheErreur("erreur de connection... " + e.getMessage());
									}
								}
							});
							// run our thread
							t.start();
						}
					});
			showDetails.setPositiveButton("accepter",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							// A fare of 1000 requests 900 for the driver's phone and about 100 for
							// NOTELTAXIGETME, since 1-0.9 is not exact in double. The second
							// request is made only if the first succeeds. The toast reports that
							// result, but the thread below marks the destination 3 either way.
							if (requestPayment(taximen.getNoTelephone(),
									montant*TAUXTAXIMEN)
									&&requestPayment(NOTELTAXIGETME,
											montant*(1-TAUXTAXIMEN))) {
									Toast.makeText(
											HandleNewDestinationAccept.this,
											"Payement effectué avec success. Suite de la procédure en cours...",
											Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(HandleNewDestinationAccept.this,
										"Erreur... le payement n'a pas pu être effectué",
										Toast.LENGTH_LONG).show();
							}
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {

										Statement st = connection.getInstance()
												.createStatement();
										// Statut 3 is the value HistoriqueActivity filters on, so
										// accepted rides appear in the history.
										String sql = "update destination set statut="
												+ 3
												+ "  where id=" + id;

										st.execute(sql);
										st.close();
										Message msg = handler.obtainMessage();
										Bundle data = new Bundle();
										data.putSerializable("yes",
												"yes");
										msg.setData(data);
										handler.sendMessage(msg);

									} catch (Exception e) {
										e.printStackTrace();
										SaveMyLocationOnline.afficheErreur("erreur de connection... " + e.getMessage());
									}
								}
							});
							// run our thread
							t.start();
						}
					});
			showDetails.show();
		}
	}
	/**
	 * The notification id is the destination id cast to int, so an id above Integer.MAX_VALUE
	 * wraps to a different number.
	 */
	public void cancelNotification(int notificationId) {
		if (Context.NOTIFICATION_SERVICE != null) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nMgr = (NotificationManager) getApplicationContext()
					.getSystemService(ns);
			nMgr.cancel(notificationId);
		}
	}
	protected boolean requestPayment(String noTelephone, double d) {
		return true;
	}
}
