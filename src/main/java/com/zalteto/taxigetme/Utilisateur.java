/*
 * Serializable user record passed between screens as an intent extra and sent to the server as
 * serialized text. It holds identity and login fields, a birth date, an address, a connection
 * status and a type, the last two given by the int constants below.
 */
package com.zalteto.taxigetme;

import java.io.Serializable;
import java.sql.Date;

public class Utilisateur implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized users stored on the server be read back across
	 * builds, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields default to 0, so a new user starts as DECONNECTE and CLIENT.
	 */
	static final int DECONNECTE = 0, CONNECTE = 1;
	static final int CLIENT = 0, TAXIMEN = 1;
	private int id, statut, type;
	private String nom, prenom, noTelephone, noCni, username, password;
	private Date dateNaissance;
	private Coordonnees adresse;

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

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public Date getDateNaissance() {
		return dateNaissance;
	}

	public void setDateNaissance(Date dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public Coordonnees getAdresse() {
		return adresse;
	}

	public void setAdresse(Coordonnees adresse) {
		this.adresse = adresse;
	}

	public String getNoTelephone() {
		return noTelephone;
	}

	public void setNoTelephone(String noTelephone) {
		this.noTelephone = noTelephone;
	}

	public String getNoCni() {
		return noCni;
	}

	public void setNoCni(String noCni) {
		this.noCni = noCni;
	}

	public int getStatut() {
		return statut;
	}

	public void setStatut(int statut) {
		this.statut = statut;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
