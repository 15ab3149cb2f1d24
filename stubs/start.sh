#!/usr/bin/env bash
# Stand-in for the Supabase server, for local runs and tests: starts stubs/SupabaseStandIn.java on
# 127.0.0.1:${STANDIN_PORT:-54321} over a throwaway PostgreSQL cluster in target/stubs/pg, loaded with
# stubs/supabase-base.sql then src/main/supabase/schema.sql (reloaded from scratch whenever either
# file changes). Idempotent: exits 0 at once if the stand-in already answers.
# Logs: target/stubs/standin.log (requests and "MAIL ..." lines), target/stubs/pg.log.
# Database: psql -h 127.0.0.1 -p "$(cat target/stubs/pg.port)" -U postgres supabase
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${STANDIN_PORT:-54321}"
KEY="${SUPABASE_ANON_KEY:-appnovelero-local-anon-key}"
PGBIN="${PGBIN:-/usr/lib/postgresql/15/bin}"
DIR="$PWD/target/stubs"
JAR="$DIR/postgresql-42.7.8.jar"

healthy() {
    [ "$(curl -s -o /dev/null -w '%{http_code}' -m 5 -H "apikey: $KEY" "http://127.0.0.1:$PORT/rest/v1/generos?select=*")" = 200 ]
}
[ -f "$DIR/pg/PG_VERSION" ] && healthy && exit 0

# A stand-in left without its database (e.g. `mvn clean` removed target/) is stopped by its pid;
# the orphaned postgres stops by itself once its data directory is gone.
pid=$(ss -ltnpH "sport = :$PORT" 2>/dev/null | grep -o 'pid=[0-9]*' | head -1 | cut -d= -f2 || true)
if [ -n "$pid" ] && tr '\0' ' ' < "/proc/$pid/cmdline" | grep -q SupabaseStandIn; then
    kill "$pid"; sleep 1
fi

# initdb and postgres refuse to run as root: run them as the postgres user then.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
mkdir -p "$DIR"
if [ ! -f "$DIR/pg/PG_VERSION" ]; then
    rm -rf "$DIR/pg" "$DIR/schema.sum"
    mkdir -p "$DIR/pg"
    [ "$(id -u)" = 0 ] && chown postgres "$DIR/pg"
    as_pg "$PGBIN/initdb" -D "$DIR/pg" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$DIR/pg" status >/dev/null 2>&1; then
    PGPORT=55432
    while (echo >"/dev/tcp/127.0.0.1/$PGPORT") 2>/dev/null; do PGPORT=$((PGPORT + 1)); done
    echo "$PGPORT" >"$DIR/pg.port"
    touch "$DIR/pg.log"
    [ "$(id -u)" = 0 ] && chown postgres "$DIR/pg.log"
    as_pg "$PGBIN/pg_ctl" -D "$DIR/pg" -l "$DIR/pg.log" -w \
        -o "-p $PGPORT -c listen_addresses=127.0.0.1 -k ''" start >/dev/null
fi
PGPORT=$(cat "$DIR/pg.port")
PSQL=(env PGOPTIONS=--client-min-messages=warning psql -X -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$PGPORT" -U postgres)

SUM=$(cat stubs/supabase-base.sql src/main/supabase/schema.sql | sha256sum | cut -d' ' -f1)
if [ "$(cat "$DIR/schema.sum" 2>/dev/null)" != "$SUM" ]; then
    "${PSQL[@]}" -d postgres -c 'drop database if exists supabase with (force)' -c 'create database supabase'
    "${PSQL[@]}" -d supabase -f stubs/supabase-base.sql -f src/main/supabase/schema.sql >/dev/null
    echo "$SUM" >"$DIR/schema.sum"
fi

if [ ! -f "$JAR" ]; then
    M2="$HOME/.m2/repository/org/postgresql/postgresql/42.7.8/postgresql-42.7.8.jar"
    if [ -f "$M2" ]; then cp "$M2" "$JAR"
    else (cd "$DIR" && mvn -q -B dependency:copy -Dartifact=org.postgresql:postgresql:42.7.8 -DoutputDirectory="$DIR"); fi
fi

STANDIN_DB_URL="jdbc:postgresql://127.0.0.1:$PGPORT/supabase" STANDIN_DB_USER=postgres STANDIN_PORT="$PORT" \
    setsid nohup java -cp "$JAR" stubs/SupabaseStandIn.java >"$DIR/standin.log" 2>&1 </dev/null &
echo $! >"$DIR/standin.pid"
for _ in $(seq 1 60); do
    if healthy; then echo "Supabase stand-in on http://127.0.0.1:$PORT (anon key $KEY)"; exit 0; fi
    sleep 1
done
echo "The Supabase stand-in did not start; see $DIR/standin.log" >&2
exit 1
