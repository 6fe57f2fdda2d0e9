#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that Maven copied to <build>/aar,
# puts its classes where javac and Robolectric find them, and compiles the app's resources together
# with every library's resources with Debian's aapt into R classes and the resource apk Robolectric reads.
set -euo pipefail
build="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/gen" "$build/aar-x"
stamp="$build/aar-x/.done"
res_args=()
packages=()
for aar in "$build"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$build/aar-x/$name"
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$build/classes"
    done
    rm -rf "$build/classes/META-INF"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
touch "$stamp"
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$build/gen"; mkdir -p "$build/gen"
# A failing aapt leaves R missing, so javac reports each use; its own errors are printed above those.
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$extra" -J "$build/gen" -F "$build/resources.ap_" || echo "aapt failed" >&2
# The project keeps its own Manifest.java; aapt's copy would clash with it.
rm -f "$build/gen/com/sydarix/germany/Manifest.java"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.sydarix.germany
PROPS
