/*
 * Home screen for a logged-in user. onCreate reads the Utilisateur passed in the launching intent
 * under the key "utilisateur" and greets it by first name. Each menu entry then starts another
 * screen with the same user attached under the same key. If no user can be read, the activity
 * finishes before any listener is set. The logout icon writes the user back with a disconnected
 * status, and the edit icon hands over to the profile screen and closes this one.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AccueilActivity extends Activity {

	ImageView editerProfil, deconnecterProfil;
	TextView menuTrafficRoutier, menuDestinations, menuHistorique,
			menuAideSupport, textView1;
	Utilisateur utilisateur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_accueil);
		editerProfil = (ImageView) findViewById(R.id.editer_profil_1);
		deconnecterProfil = (ImageView) findViewById(R.id.deconnecter_profil);
		menuAideSupport = (TextView) findViewById(R.id.menu_aide_support);
		menuHistorique = (TextView) findViewById(R.id.menu_mon_historique);
		menuDestinations = (TextView) findViewById(R.id.menu_mes_destinations);
		menuTrafficRoutier = (TextView) findViewById(R.id.menu_traffic_routier);
		textView1 = (TextView) findViewById(R.id.textView1);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			try {
				// An extras bundle without this key makes getSerializable return null, so
				// getPrenom below throws and lands in the catch; a missing user and a wrong type
				// end the same way.
				utilisateur = (Utilisateur) extra.getSerializable("utilisateur");
				textView1.setText(getString(R.string.bienvenue) + " "
						+ utilisateur.getPrenom());
			} catch (Exception e) {
				e.printStackTrace();
				MainActivity
						.affiche(
								"Aucun profil actif détecté... Veuillez svp redémarrer l'application.",
								this);
				// finish does not stop onCreate, so the return is what keeps the listeners from
				// being attached on a screen with no user.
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
		
		menuTrafficRoutier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccueilActivity.this, MapTrafficActivity.class);
				intent.putExtra("utilisateur", utilisateur);
				startActivity(intent);
			}
		});
		
		menuDestinations.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccueilActivity.this, NewDestination.class);
				intent.putExtra("utilisateur", utilisateur);
				startActivity(intent);
			}
		});
		
		menuHistorique.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccueilActivity.this, HistoriqueActivity.class);
				intent.putExtra("utilisateur", utilisateur);
				startActivity(intent);
			}
		});
		
		menuAideSupport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccueilActivity.this, HelpActivity.class);
				intent.putExtra("utilisateur", utilisateur);
				startActivity(intent);
			}
		});
		
		deconnecterProfil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open must run before save and close after it; close also shuts the coordinates
				// adapter this adapter opens in its constructor. save updates when the id is
				// positive, so a user loaded from the table has its own row changed.
				DBAdapter_Utilisateur dbu=new DBAdapter_Utilisateur(AccueilActivity.this);
				dbu.open();
				utilisateur.setStatut(Utilisateur.DECONNECTE);
				dbu.save(utilisateur);
				dbu.close();
				AccueilActivity.this.finish();
			}
		});
		editerProfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccueilActivity.this, NewProfileActivity.class);
				intent.putExtra("utilisateur", utilisateur);
				startActivity(intent);
				// Finishing removes the home screen from the back stack, so leaving the profile
				// screen does not come back to this instance.
				AccueilActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
