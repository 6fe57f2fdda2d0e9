#!/usr/bin/env bash
# The start: runs the server replacement, then hosts the app on Robolectric and prints its first screen.
# Usage: bash start.sh [yyyy-MM-dd]   (default 2026-12-12, the data set's first live day)
cd "$(dirname "$0")"
bash stubs/with-server.sh mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dday="${1:-2026-12-12}"
