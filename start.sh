#!/usr/bin/env bash
# Starts the game in the MicroEmulator window: builds if needed, starts the ad server stand-in,
# and stops it again when the window is closed. Pass --no-ad to have ads.example answer "No Ad".
set -eu
cd "$(dirname "$0")"
[ -f target/classes/GameMIDlet.class ] || mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/phone.classpath
phone=$(cat target/phone.classpath)
port=18080
java -cp target/classes AdServer "$port" "${1:-}" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
ALSA_CONFIG_PATH="/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf" \
  java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$phone:target/classes" org.microemu.app.Main \
  --resizableDevice 400 240 GameMIDlet --propertiesjad src/main/jad/GameMIDlet.jad
