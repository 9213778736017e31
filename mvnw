#!/usr/bin/env bash
# Runs Maven 3.9 (Tycho 4 needs it), fetched once as a Maven artifact with the installed mvn.
set -e
version=3.9.11
home="${MAVEN39_HOME:-$HOME/.m2/apache-maven-$version}"
if [ ! -x "$home/bin/mvn" ]; then
    tmp=$(mktemp -d)
    (cd "$tmp" && mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
        -Dartifact=org.apache.maven:apache-maven:$version:zip:bin -DoutputDirectory="$tmp")
    unzip -q -o "$tmp/apache-maven-$version-bin.zip" -d "$(dirname "$home")"
    rm -rf "$tmp"
fi
exec "$home/bin/mvn" "$@"
