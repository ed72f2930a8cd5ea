#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the stand-in server; see README "Start".
# Usage: ./start.sh [tap:TEXT | type:TEXT | enter | back | wait:MS] ...
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt
exec java -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" -Drobolectric.usePreinstrumentedJars=false \
  com.cytelio.tools.LaunchMain "$@"
