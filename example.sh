#!/usr/bin/env bash
# Starts the example host: builds the mod and the stand-ins, then runs the loader stand-in, which weaves the mixins,
# calls the mod's entrypoints and reads the host's lines from standard input. The game's config folder is
# run/config unless STUBS_CONFIG_DIR names another.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export JAVA_HOME
export MAVEN_OPTS="${MAVEN_OPTS:-} --sun-misc-unsafe-memory-access=allow"
mvn -q -B -DskipTests process-classes >&2
exec "$JAVA_HOME/bin/java" -Dstubs.configDir="${STUBS_CONFIG_DIR:-run/config}" \
    -cp "target/classes:$(cat target/classpath.txt)" stubs.loader.Launch
