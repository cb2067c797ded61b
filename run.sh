#!/bin/bash
# Builds the program if needed and starts it in MicroEmulator: the large touch device (240x320),
# JSR-75 file access rooted at run/.microemulator/filesystem (its folders are the phone's roots).
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
mkdir -p run/.microemulator/filesystem/root1
# The online catalogue's stand-in server (stubs/server) on 127.0.0.1:8888 while the emulator runs;
# the program reaches it as host.example (Screen.baseUrl) through a hosts file of its own.
echo "127.0.0.1 host.example" > run/hosts
java -cp target/classes server.CatalogueServer stubs/server/data 127.0.0.1 8888 &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Djdk.net.hosts.file="$PWD/run/hosts" -Duser.home="$PWD/run" -cp "target/classes:$(cat target/cp.txt)" \
    org.microemu.app.Main --appclassloader system --device org/microemu/device/large/device.xml \
    --impl org.microemu.cldc.file.FileSystem --quit unnamed.Foliant
