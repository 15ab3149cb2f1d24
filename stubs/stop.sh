#!/usr/bin/env bash
# Stops what stubs/start.sh started (the Supabase stand-in and its throwaway PostgreSQL); keeps the data.
cd "$(dirname "$0")/.."
DIR="$PWD/target/stubs"
[ -f "$DIR/standin.pid" ] && kill "$(cat "$DIR/standin.pid")" 2>/dev/null; rm -f "$DIR/standin.pid"
if [ -f "$DIR/pg/PG_VERSION" ]; then
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$DIR/pg" -m fast stop
    else /usr/lib/postgresql/15/bin/pg_ctl -D "$DIR/pg" -m fast stop; fi
fi
exit 0
