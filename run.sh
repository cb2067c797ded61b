#!/bin/bash
# Builds the program if needed and starts it in MicroEmulator: the large touch device (240x320),
# JSR-75 file access rooted at run/.microemulator/filesystem (its folders are the phone's roots).
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
mkdir -p run/.microemulator/filesystem/root1
exec java -Duser.home="$PWD/run" -cp "target/classes:$(cat target/cp.txt)" \
    org.microemu.app.Main --appclassloader system --device org/microemu/device/large/device.xml \
    --impl org.microemu.cldc.file.FileSystem unnamed.Foliant
