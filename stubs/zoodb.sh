#!/bin/sh
# Stand-in for the Zoo's Oracle server: a local PostgreSQL (Debian's package) holding
# database zoodb, owned by the login zoo (password zoo), filled from src/main/sql/zoo.sql.
# Run as root; running it again gives a fresh database.
set -e
cd "$(dirname "$0")/.."
dpkg -s postgresql >/dev/null 2>&1 || { apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql; }
service postgresql start
as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -tAc "select 1 from pg_roles where rolname = 'zoo'" | grep -q 1 ||
    as_postgres psql -c "create role zoo login password 'zoo'"
as_postgres dropdb --if-exists --force zoodb
as_postgres createdb -O zoo zoodb
export PGPASSWORD=zoo
psql -q -v ON_ERROR_STOP=1 -h localhost -U zoo -d zoodb -f src/main/sql/zoo.sql
# Oracle's view of the connected user's tables, which the page Table reads
psql -q -h localhost -U zoo -d zoodb -c \
    "create view user_tables as select tablename as table_name from pg_tables where tableowner = current_user"
