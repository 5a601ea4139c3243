#!/bin/sh
# Stand-in for the LLM provider servers (which can't be had here): makes its TLS key and the game JVM's trust store.
# Writes, under target/llm/ (relative to this script's folder, or to $1 when given):
#   keystore.jks    the stand-in's key and self-signed certificate (SAN api.openai.com, openrouter.ai,
#                   localhost, 127.0.0.1); alias "llm", store and key password "changeit"
#   truststore.jks  that certificate alone, for -Djavax.net.ssl.trustStore (password "changeit")
#   cert.pem        the same certificate for curl --cacert
# Existing files are kept; delete target/llm to make new ones.
set -eu
cd "$(dirname "$0")"
OUT="${1:-target/llm}"
PASS=changeit
mkdir -p "$OUT"
if [ ! -f "$OUT/keystore.jks" ]; then
  rm -f "$OUT/truststore.jks" "$OUT/cert.pem"
  keytool -genkeypair -noprompt -alias llm -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.openai.com, OU=LLM stand-in, O=RenteLor tests" \
    -ext "SAN=dns:api.openai.com,dns:openrouter.ai,dns:localhost,ip:127.0.0.1" \
    -ext "BC:c=ca:true" \
    -storetype JKS -keystore "$OUT/keystore.jks" -storepass "$PASS" -keypass "$PASS" 2>/dev/null
fi
if [ ! -f "$OUT/cert.pem" ]; then
  keytool -exportcert -rfc -alias llm -keystore "$OUT/keystore.jks" -storepass "$PASS" -file "$OUT/cert.pem" 2>/dev/null
fi
if [ ! -f "$OUT/truststore.jks" ]; then
  keytool -importcert -noprompt -alias llm -file "$OUT/cert.pem" \
    -storetype JKS -keystore "$OUT/truststore.jks" -storepass "$PASS" 2>/dev/null
fi
echo "$OUT: keystore.jks truststore.jks cert.pem (password $PASS)"
