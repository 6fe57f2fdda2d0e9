#!/usr/bin/env bash
# Runs a command with the server replacement (stubs/server/StubServer.java) started beside it.
# Usage: stubs/with-server.sh CMD [ARGS...]   (CMD runs in the caller's folder)
# It generates the data set stubs/data/ (python3 stubs/server/make_data.py) when the folder is missing
# or older than the generator. The first time, it makes in target/stubs/ a self-signed key store
# (keystore.jks) for api.twitter.com, news.google.com and localhost, and a trust store (truststore.jks,
# password changeit) holding that certificate, for -Djavax.net.ssl.trustStore. It starts the server with stubs/server/server.properties
# (log in target/stubs/server.log), waits until port 8089 answers, runs CMD, stops the server and
# exits with CMD's status. If another run holds port 8089, it first waits for it to be free.
set -u
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
RUN="$ROOT/target/stubs"
PASS=changeit
mkdir -p "$RUN"

if [ ! -f "$RUN/keystore.jks" ] || [ ! -f "$RUN/truststore.jks" ]; then
  rm -f "$RUN/keystore.jks" "$RUN/truststore.jks" "$RUN/stub.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
      -dname "CN=api.twitter.com, O=Stub server" \
      -ext "SAN=dns:api.twitter.com,dns:news.google.com,dns:localhost" \
      -keystore "$RUN/keystore.jks" -storetype JKS -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1 &&
  keytool -exportcert -rfc -alias stub -keystore "$RUN/keystore.jks" -storepass "$PASS" \
      -file "$RUN/stub.crt" >/dev/null 2>&1 &&
  keytool -importcert -noprompt -alias stub -file "$RUN/stub.crt" \
      -keystore "$RUN/truststore.jks" -storetype JKS -storepass "$PASS" >/dev/null 2>&1 || {
    echo "with-server.sh: keytool failed" >&2
    exit 1
  }
fi

if [ ! -f "$ROOT/stubs/data/teams_data.json" ] || [ "$ROOT/stubs/server/make_data.py" -nt "$ROOT/stubs/data/teams_data.json" ]; then
  (cd "$ROOT" && python3 stubs/server/make_data.py >/dev/null) || {
    echo "with-server.sh: generating stubs/data failed" >&2
    exit 1
  }
fi

# Another with-server.sh on this machine may hold the ports; wait (up to 20 min) until they are free.
port_busy() { (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null; }
if port_busy; then
  echo "with-server.sh: port 8089 is in use, waiting for it to be free" >&2
  for _ in $(seq 1 1200); do
    port_busy || break
    sleep 1
  done
fi

(cd "$ROOT" && exec java stubs/server/StubServer.java stubs/server/server.properties) >"$RUN/server.log" 2>&1 &
SERVER=$!
stop_server() {
  if kill -0 "$SERVER" 2>/dev/null; then
    kill "$SERVER" 2>/dev/null
    wait "$SERVER" 2>/dev/null
  fi
}
trap stop_server EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

for _ in $(seq 1 600); do
  if ! kill -0 "$SERVER" 2>/dev/null; then
    echo "with-server.sh: the server replacement did not start:" >&2
    cat "$RUN/server.log" >&2
    exit 1
  fi
  if grep -q "StubServer ready" "$RUN/server.log" 2>/dev/null && port_busy; then
    break
  fi
  sleep 0.1
done
if ! grep -q "StubServer ready" "$RUN/server.log"; then
  echo "with-server.sh: port 8089 did not answer in 60 s" >&2
  exit 1
fi

"$@"
STATUS=$?
stop_server
exit $STATUS
