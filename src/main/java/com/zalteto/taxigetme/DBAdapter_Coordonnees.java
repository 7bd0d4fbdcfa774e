/*
 * Stores places (name, description, latitude, longitude) in a local SQLite table. The constructor
 * builds the helper, open obtains the writable database that every other method uses, and close
 * releases it, so open must come first. save writes rows, and both select methods map the first
 * result row back to a Coordonnees through getFromCursor.
 */
package com.zalteto.taxigetme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DBAdapter_Coordonnees {
	static String nomTable="coordonnees";
	
	SQLiteDatabase db;
	Context context;
	DatabaseHelper DBHelper;
	public class DatabaseHelper extends SQLiteOpenHelper {
		Context context;

		public DatabaseHelper(Context context) {
			// The database file is named after the table and stays at version 1; raising the
			// version runs onUpgrade, which drops the table and every stored place.
			super(context, DBAdapter_Coordonnees.nomTable, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + nomTable
					+ " ( _id integer primary key autoincrement,"
					+ "nom varchar(30) not null, " + "description text,"
					+ "latitude real  not null," + "longitude real not null"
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

	public DBAdapter_Coordonnees(Context context) {
		this.context = context;
		DBHelper = new DatabaseHelper(context);
	}

	public DBAdapter_Coordonnees open() {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	public void Truncate() {
		db.delete(nomTable, "1=1", null);
	}

	public long save(Coordonnees coordonnees) {
		ContentValues values = new ContentValues();

		values.put("nom", coordonnees.getNom());
		values.put("description", coordonnees.getDescription());
		values.put("latitude", coordonnees.getLatitude());
		values.put("longitude", coordonnees.getLongitude());
		// An id of zero or less means a new row: insert returns the generated _id (or -1 on
		// failure), while update returns the number of rows changed.
		if (coordonnees.getId() <= 0) {
			return db.insert(nomTable, null, values);
		} else {
			return db.update(nomTable, values, "_id=" + coordonnees.getId(),
					null);
		}
	}

	public boolean delete(Utilisateur utilisateur) {
		// Removes the place referenced by the user's address, not the user's own row.
		return (db.delete(nomTable, "_id=" + utilisateur.getAdresse().getId(), null) > 0);
	}

	/**
	 * Reads only the first row, closes the cursor in every case, and returns null when nothing
	 * matched; the indexes follow the projection order used by both select methods.
	 */
	public Coordonnees getFromCursor(Cursor cursor) {
		Coordonnees coordonnees = null;
		if (cursor.moveToNext()) {
			coordonnees = new Coordonnees();
			coordonnees.setId(cursor.getInt(0));
			coordonnees.setNom(cursor.getString(1));
			coordonnees.setDescription(cursor.getString(2));
			coordonnees.setLatitude(cursor.getDouble(3));
			coordonnees.setLongitude(cursor.getDouble(4));
		}
		cursor.close();
		return coordonnees;
	}

	public Coordonnees select(int id) {
		Cursor cursor = db.query(nomTable, new String[] { "_id", "nom",
				"description", "latitude", "longitude" }, "_id = '" + id + "'",
				null, null, null, null);
		return getFromCursor(cursor);
	}
	/**
	 * With no filter or ordering, returns whichever row SQLite yields first, or null on an empty
	 * table.
	 */
	public Coordonnees select() {
		Cursor cursor = db.query(nomTable, new String[] { "_id", "nom",
				"description", "latitude", "longitude" },null,
				null, null, null, null);
		return getFromCursor(cursor);
	}
}
