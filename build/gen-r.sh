#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the
# class path (target/classes for compile scope, target/test-classes for test
# scope) and runs Debian's aapt over src/main/res and the AARs' res/ to make
# R.java (app and library packages) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"

unpack() {  # scope, class dir
  local scope=$1 out=$2
  [ -d "$T/aars/$scope" ] || return 0
  for a in "$T/aars/$scope"/*.aar; do
    local d="$T/aar/$scope/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
    done
  done
  return 0
}
unpack compile "$T/classes"
unpack test "$T/test-classes"

res=(-S src/main/res)
pkgs=()
for d in "$T"/aar/compile/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$extra" "${res[@]}"
