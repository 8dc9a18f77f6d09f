#!/usr/bin/env bash
# The start command: builds, then runs the app under Robolectric with the stand-in server. Each
# input line "method argument" is a JavaScript call on demo.JSBridge (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" demo.StartShell
