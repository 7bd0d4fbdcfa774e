/*
 * Help screen that greets the user passed under the key "utilisateur" and finishes when no user
 * can be read.
 */
package com.zalteto.taxigetme;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends Activity {
	TextView textView1;
	private Utilisateur utilisateur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		textView1 = (TextView) findViewById(R.id.textView1);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			try {
				// A missing key yields null and getPrenom throws, so both that case and a wrong
				// type end in the catch branch.
				utilisateur = (Utilisateur) extra.getSerializable("utilisateur");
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
		}
	}
}
