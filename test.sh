#!/usr/bin/env bash
# Builds the plug-in and runs its tests inside an Eclipse workbench; needs a display, so run it
# under xvfb-run. Prints "N passed, N failed" and fails when a test failed or none ran.
cd "$(dirname "$0")"
./mvnw -B clean verify
rc=$?
summary=target/failsafe-reports/failsafe-summary.xml
if [ ! -f "$summary" ]; then
    echo "0 passed, 0 failed (no test report: the test runtime did not finish)"
    exit 1
fi
count() { sed -n "s:.*<$1>\([0-9]*\)</$1>.*:\1:p" "$summary"; }
completed=$(count completed); failed=$(( $(count failures) + $(count errors) )); skipped=$(count skipped)
echo "$(( completed - failed - skipped )) passed, $failed failed, $skipped skipped"
[ "$rc" -eq 0 ] && [ "$failed" -eq 0 ] && [ "$completed" -gt 0 ]
