#!/usr/bin/env bash
# Starts the taxi server (MariaDB on 127.0.0.1, installed where missing, with the schema of src/main/sql)
# and the directions stand-in of stubs/, as src/main/resources/taxigetme.properties sets them. Run as root; idempotent.
set -euo pipefail
cd "$(dirname "$0")"
prop() { sed -n "s/^$1=//p" src/main/resources/taxigetme.properties; }
url=$(prop url) utilisateur=$(prop utilisateur) motdepasse=$(prop motdepasse) directions=$(prop directions)
base=${url##*/} port=${directions#*//*:}; port=${port%%/*}
if ! command -v mysqld_safe >/dev/null; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
if ! mariadb-admin --protocol=socket -uroot ping >/dev/null 2>&1; then
	nohup mysqld_safe --user=mysql --datadir=/var/lib/mysql --bind-address=127.0.0.1 --port=3306 \
		--skip-name-resolve >/tmp/mariadb.log 2>&1 &
	for _ in $(seq 60); do mariadb-admin --protocol=socket -uroot ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb --protocol=socket -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $base;
CREATE USER IF NOT EXISTS '$utilisateur'@'127.0.0.1' IDENTIFIED BY '$motdepasse';
CREATE USER IF NOT EXISTS '$utilisateur'@'localhost' IDENTIFIED BY '$motdepasse';
GRANT ALL ON $base.* TO '$utilisateur'@'127.0.0.1', '$utilisateur'@'localhost';
SQL
mariadb --protocol=socket -uroot "$base" < src/main/sql/schema.sql
if ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
	nohup python3 stubs/directions.py "$port" >/tmp/directions.log 2>&1 &
fi
echo "taxi server: $url; directions stand-in: $directions"
