/*
 * Serializable record of a named place: an id, a name, a description and a latitude/longitude
 * pair. It serves as a user's address and as a trip's arrival point, and its id stays 0 until a
 * local save assigns one.
 */
package com.zalteto.taxigetme;

import java.io.Serializable;

public class Coordonnees implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String nom, description;
	private double latitude, longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
