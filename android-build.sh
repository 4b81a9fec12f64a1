#!/usr/bin/env bash
# Android's part of the build, run by Maven in generate-sources (usable alone: bash android-build.sh).
# Unpacks the AARs Maven copied to target/aar (app) and target/aar-test (tests only): their classes go
# into target/classes resp. target/test-classes, their res/ to Debian's aapt, which makes R for the app,
# for every library package and for com.pushwoosh, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
  echo "android-build: installing aapt android-framework-res unzip" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res unzip >/dev/null 2>&1 \
    || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res unzip >/dev/null; }
fi

rm -rf "$T/aar-x" "$T/aar-x-test" && mkdir -p "$T/classes" "$T/test-classes"
explode() { # $1 = folder of *.aar, $2 = where to unpack them, $3 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local x="$2/$(basename "$aar" .aar)"
    mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
explode "$T/aar" "$T/aar-x" "$T/classes"
explode "$T/aar-test" "$T/aar-x-test" "$T/test-classes"

# aapt v1 does not know aapt2's <id name="x"/> shorthand
find "$T/aar-x" -path '*/res/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +

S_ARGS=(-S src/main/res)
PKGS=(com.pushwoosh)
for x in "$T"/aar-x/*/; do
  if [ -d "$x/res" ]; then S_ARGS+=(-S "$x/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
A_ARGS=(); if [ -d src/main/assets ]; then A_ARGS=(-A src/main/assets); fi
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norritro.weo
PROPS
