#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path and runs Debian's aapt over the
# app's and the libraries' resources: R classes for every package and the resources apk Robolectric reads.
# Usage: android-resources.sh BASEDIR TARGETDIR MIN_SDK TARGET_SDK SKIP_RES_PREFIX
set -euo pipefail
B="$1"; T="$2"; MIN="$3"; TARGET="$4"; SKIP="${5:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/aar-x"

unpack() { # zip dir
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

explode() { # jar destdir listfile
  local tmp; tmp=$(mktemp -d)
  if command -v unzip >/dev/null; then
    # exit 11: the jar holds nothing but META-INF
    if unzip -l "$1" | grep -q ' META-INF/'; then unzip -q -o "$1" -d "$tmp" -x 'META-INF/*' || [ $? = 11 ]
    else unzip -q -o "$1" -d "$tmp"; fi
  else (cd "$tmp" && jar xf "$1"); rm -rf "$tmp/META-INF"; fi
  (cd "$tmp" && find . -type f) >> "$3"
  cp -r "$tmp/." "$2/"
  rm -rf "$tmp"
}

RES_DIRS=(); PKGS=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  list="$T/aar-$scope.files"
  if [ -f "$list" ]; then (cd "$dest" && xargs -a "$list" -d '\n' rm -f) || true; fi
  : > "$list"
  [ -d "$T/aar/$scope" ] || continue
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$T/aar-x/$name"
    unpack "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && explode "$dir/classes.jar" "$dest" "$list"
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && explode "$j" "$dest" "$list"; done
    [ "$scope" = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
    if [ -n "$SKIP" ] && [[ "$name" == $SKIP* ]]; then continue; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_DIRS+=(-S "$dir/res"); fi
  done
done

# the manifest both aapt and Robolectric read: the app's, with a uses-sdk if it has none
M="$T/AndroidManifest.xml"
if grep -q '<uses-sdk' "$B/src/main/AndroidManifest.xml"; then cp "$B/src/main/AndroidManifest.xml" "$M"
else
  sed "0,/<application/s##<uses-sdk android:minSdkVersion=\"$MIN\" android:targetSdkVersion=\"$TARGET\" />\n    <application#" \
    "$B/src/main/AndroidManifest.xml" > "$M"
fi

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$M" -I "$FRAMEWORK" -S "$B/src/main/res" "${RES_DIRS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
