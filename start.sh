#!/bin/bash
# Builds what is needed and starts the stand-in game (stubs/) with the mod on its class path.
# Arguments go to the launcher: --gameDir DIR (default run), --world NAME, --player NAME.
# The game runs in its game folder, as the real game does (the mod reads paths such as config/... from there).
# The console reads standard input, so a file of lines can be piped in: ./start.sh < lines.txt
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
cd "$root"
mkdir -p target
if ! mvn -B -q install -DskipTests > target/build.log 2>&1 \
   || ! mvn -B -q -f 002_RenteLor/pom.xml dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >> target/build.log 2>&1; then
  cat target/build.log >&2
  exit 1
fi
cd - > /dev/null
gameDir=run
args=()
while [ $# -gt 0 ]; do
  if [ "$1" = "--gameDir" ] && [ $# -gt 1 ]; then gameDir="$2"; shift 2; else args+=("$1"); shift; fi
done
mkdir -p "$gameDir"
cd "$gameDir"
# The mod's fixed https hosts (api.openai.com, openrouter.ai) reach the LLM stand-in (./start-llm.sh) through its
# HTTPS proxy on 127.0.0.1:11434, with the trust store stubs/llm-keystore.sh makes.
"$root/stubs/llm-keystore.sh" > /dev/null
exec java -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=11434 \
  -Djavax.net.ssl.trustStore="$root/stubs/target/llm/truststore.jks" -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "$root/002_RenteLor/target/classes:$(cat "$root/002_RenteLor/target/classpath.txt")" standin.game.Launcher --gameDir . ${args[@]+"${args[@]}"}
