#!/usr/bin/env bash
# Builds the plug-in and an Eclipse IDE around it, then starts that IDE.
# Usage: ./start.sh [probes file] [workspace]
#   probes file: the probes the probe detection stand-in reports (default: stubs/probes.txt)
#   workspace:   the Eclipse workspace (default: ~/system-setup-workspace)
set -e
cd "$(dirname "$0")"
probes=$(realpath "${1:-stubs/probes.txt}")
workspace="${2:-$HOME/system-setup-workspace}"
./mvnw -B -q -f ide/pom.xml -DskipTests clean verify
plugins="$PWD/ide/repository/target/repository/plugins"
config="$PWD/ide/target/configuration"
mkdir -p "$config"
bundles=""
for jar in "$plugins"/*.jar; do
    name=$(basename "$jar")
    case "$name" in
        org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
        org.apache.felix.scr_*|org.eclipse.equinox.event_*) bundles="$bundles,reference:file:$jar@2:start" ;;
        *) bundles="$bundles,reference:file:$jar" ;;
    esac
done
cat > "$config/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -Dcloudagent.probes="$probes" -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi_*.jar)" \
    -jar "$(ls "$plugins"/org.eclipse.equinox.launcher_*.jar)" \
    -configuration "$config" -data "$workspace" -consoleLog
