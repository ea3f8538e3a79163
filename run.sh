#!/usr/bin/env bash
# Builds the MIDlet, starts the stand-in score server on this machine and runs the game in
# MicroEmulator on a 240x320 screen, with the stand-in for the host's phone audio (stubs/javax)
# before the host. Without a screen, run it as: xvfb-run -s "-screen 0 800x600x24" ./run.sh
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
javac -nowarn -cp target/microemulator-2.0.4.jar -d target/stubs stubs/javax/microedition/media/*.java
java stubs/ScoreServer.java 8765 &
server=$!
trap 'kill $server' EXIT
java -cp target/stubs:target/microemulator-2.0.4.jar:target/game-1.0.jar org.microemu.app.Main \
    --appclassloader system --resizableDevice 240 320 --propertiesjad target/game-1.0.jad unnamed.Moron_Detector
