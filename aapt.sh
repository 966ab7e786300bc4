#!/usr/bin/env bash
# Compiles src/main/res with each AAR's res into the resource APK that Robolectric reads and into every R class,
# and unpacks each AAR's classes: main AARs into classes/, test-only AARs into test-classes/.
# Usage: aapt.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")"
build=$1 framework=$2
res_args=(-S src/main/res) packages=(me.elrodex.dd_baidu_map)
mkdir -p "$build/aar" "$build/classes" "$build/test-classes" "$build/generated-sources/r"
for aar in "$build"/aars/test/*.aar; do
  name=$(basename "$aar" .aar) dir="$build/aar/$name" out="$build/test-classes"
  [ -e "$build/aars/main/$name.aar" ] && out="$build/classes"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  fi
  if [ -d "$dir/res" ] && [ "$out" = "$build/classes" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" \
  --extra-packages "$extra" -J "$build/generated-sources/r" -F "$build/resources.ap_"
