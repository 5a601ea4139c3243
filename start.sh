#!/bin/bash
# Builds what is needed and starts the stand-in game (stubs/) with the mod on its class path.
# Arguments go to the launcher: --gameDir DIR (default run), --world NAME, --player NAME.
# The console reads standard input, so a file of lines can be piped in: ./start.sh < lines.txt
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if ! mvn -B -q install -DskipTests > target/build.log 2>&1 \
   || ! mvn -B -q -f 002_RenteLor/pom.xml dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >> target/build.log 2>&1; then
  cat target/build.log >&2
  exit 1
fi
exec java -cp "002_RenteLor/target/classes:$(cat 002_RenteLor/target/classpath.txt)" standin.game.Launcher "$@"
