/*
 * Holds one shared database connection and the settings it needs, both loaded lazily on first use.
 * parametre reads taxigetme.properties from the classpath once. getInstance opens a connection
 * with the url, utilisateur and motdepasse keys and reopens it if it was closed.
 */
package com.zalteto.taxigetme;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** Connexion au serveur taxi (MariaDB), réglée par src/main/resources/taxigetme.properties. */
public class connection {
	private static Properties parametres;
	private static Connection instance;

	static synchronized String parametre(String cle) throws IOException {
		if (parametres == null) {
			parametres = new Properties();
			parametres.load(connection.class.getResourceAsStream("/taxigetme.properties"));
		}
		return parametres.getProperty(cle);
	}

	public static synchronized Connection getInstance() throws IOException,
			SQLException, ClassNotFoundException {
		if (instance == null || instance.isClosed()) {
			Class.forName("org.mariadb.jdbc.Driver");
			instance = DriverManager.getConnection(parametre("url"),
					parametre("utilisateur"), parametre("motdepasse"));
		}
		return instance;
	}
}
