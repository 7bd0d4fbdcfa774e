/*
 * Persists user accounts in their own local SQLite database and rebuilds Utilisateur objects from
 * it. Each user's address is resolved through a DBAdapter_Coordonnees that the constructor already
 * opens. Callers must call open before any query or save, and close releases both databases.
 * Passwords are kept as SHA-256 fingerprints: save hashes a plain password, and select(username,
 * password) hashes the candidate so the comparison is made on fingerprints.
 */
package com.zalteto.taxigetme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Date;

public class DBAdapter_Utilisateur {

	static String nomTable = "utilisateur";
	SQLiteDatabase db;
	Context context;
	DatabaseHelper DBHelper;
	DBAdapter_Coordonnees dbc;

	public class DatabaseHelper extends SQLiteOpenHelper {
		Context context;
		public DatabaseHelper(Context context) {
			// Separate database file named after the table, at version 1; an upgrade drops the
			// table and every account in it.
			super(context, DBAdapter_Utilisateur.nomTable, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table "
					+ nomTable
					+ " ( _id integer primary key autoincrement,"
					+ "nom varchar(30) not null, "
					+ "prenom varchar(30),"
					+ "date_naissance date not null, "
					+ "id_adresse integer not null , "
					+ "no_telephone varchar(30) not null, "+ " no_cni varchar(30) not null, "+" statut integer, "
					+ " username varchar(50) not null, "
					+ "password varchar(256) not null, "
					+ "type integer not null"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Toast.makeText(
					context,
					"Mise à jour de la Base de données version " + oldVersion
							+ " vers " + newVersion, Toast.LENGTH_SHORT).show();
			db.execSQL("DROP TABLE IF EXISTS " + nomTable);
			onCreate(db);
		}
	}

	public DBAdapter_Utilisateur(Context context) {
		this.context = context;
		dbc=new DBAdapter_Coordonnees(context);
		dbc.open();
		DBHelper = new DatabaseHelper(context);
	}

	public DBAdapter_Utilisateur open() {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
		dbc.close();
	}

	public void Truncate() {
		db.delete(nomTable, "1=1", null);
	}

	/** Empreinte SHA-256 du mot de passe, écrite en 256 bits ('0' ou '1'). */
	public String stringToSHA(String mot2Passe) {
		try {
			byte[] empreinte = MessageDigest.getInstance("SHA-256").digest(mot2Passe.getBytes("UTF-8"));
			// BigInteger drops leading zeros, so a digest whose first bit is 0 gives fewer than
			// 256 digits. Padding with spaces to width 256 and turning them into '0' makes every
			// fingerprint exactly 256 characters, which save relies on.
			return String.format("%256s", new BigInteger(1, empreinte).toString(2)).replace(' ', '0');
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public long save(Utilisateur utilisateur) {
		ContentValues values = new ContentValues();

		values.put("nom", utilisateur.getNom());
		values.put("prenom", utilisateur.getPrenom());
		// Stored as text; getFromCursor parses it back with Date.valueOf, which only accepts the
		// yyyy-mm-dd form.
		values.put("date_naissance", utilisateur.getDateNaissance().toString());
		// Only the address id is written; the Coordonnees row must be saved through
		// DBAdapter_Coordonnees so that getFromCursor can find it again.
		values.put("id_adresse", utilisateur.getAdresse().getId());
		values.put("no_telephone", utilisateur.getNoTelephone());
		values.put("no_cni", utilisateur.getNoCni());
		values.put("statut", utilisateur.getStatut());
		values.put("username", utilisateur.getUsername());
		// A value of exactly 256 characters is taken as an existing fingerprint. A user read back
		// from the table carries its stored fingerprint, so it can be saved again without being
		// hashed twice.
		if (utilisateur.getPassword().length() != 256) {
			values.put("password", stringToSHA(utilisateur.getPassword()));
		} else {
			values.put("password", utilisateur.getPassword());
		}
		values.put("type", utilisateur.getType());
		// insert returns the new _id, and update returns the count of changed rows.
		if (utilisateur.getId() <= 0) {
			return db.insert(nomTable, null, values);
		} else {
			return db.update(nomTable, values, "_id=" + utilisateur.getId(), null);
		}

	}

	public boolean delete(Utilisateur utilisateur) {
		return (db.delete(nomTable, "_id=" + utilisateur.getId(), null) > 0);
	}

	public Utilisateur getFromCursor(Cursor cursor) {
		Utilisateur utilisateur = null;
		if (cursor.moveToNext()) {
			utilisateur = new Utilisateur();
			utilisateur.setId(cursor.getInt(0));
			utilisateur.setNom(cursor.getString(1));
			utilisateur.setPrenom(cursor.getString(2));
			utilisateur.setDateNaissance(Date.valueOf(cursor.getString(3)));
			// The address id is read as text and parsed; if no place has that id, the user gets a
			// null address.
			utilisateur.setAdresse(
					dbc.select(
							Integer.parseInt(cursor.getString(4))
					)
				);
			utilisateur.setNoTelephone(cursor.getString(5));
			utilisateur.setNoCni(cursor.getString(6));
			utilisateur.setStatut(cursor.getInt(7));
			utilisateur.setUsername(cursor.getString(8));
			utilisateur.setPassword(cursor.getString(9));
			utilisateur.setType(cursor.getInt(10));
		}
		cursor.close();
		return utilisateur;
	}

	public Utilisateur select(String username, String password) {
		Cursor cursor = db.query(nomTable, new String[] { "_id", "nom", 
				"prenom", "date_naissance", "id_adresse",
				"no_telephone", "no_cni", "statut", "username", "password",
				"type", }, "username = ? and password = ?",
				new String[] { username, stringToSHA(password) }, null, null, null);
		return getFromCursor(cursor);
	}
	/**
	 * Returns the first user whose statut matches, or null if none does.
	 */
	public Utilisateur select(int statut) {
		Cursor cursor = db.query(nomTable, new String[] { "_id", "nom", 
				"prenom", "date_naissance", "id_adresse",
				"no_telephone", "no_cni", "statut", "username", "password",
				"type", }, "statut = '" + statut + "'", null, null, null, null);
		return getFromCursor(cursor);
	}
}
