-- Tables du serveur taxi, chargées par serveurs.sh
CREATE TABLE IF NOT EXISTS utilisateur (
	id INT AUTO_INCREMENT PRIMARY KEY,
	nocni VARCHAR(30) NOT NULL UNIQUE,
	objet TEXT NOT NULL -- l'Utilisateur sérialisé (SaveMyLocationOnline.toString)
);
CREATE TABLE IF NOT EXISTS destination (
	id INT AUTO_INCREMENT PRIMARY KEY,
	nocniclient VARCHAR(30) NOT NULL,
	nocnitaximen VARCHAR(30), -- null tant qu'aucun taximen n'a pris la course
	arrivee TEXT NOT NULL, -- les Coordonnees sérialisées
	montant DOUBLE NOT NULL,
	date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	statut INT NOT NULL DEFAULT 0 -- moins de 3: ouverte ou en cours, 3: payée, 4: annulée
);
