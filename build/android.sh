#!/bin/bash
# The Android part of the Maven build (run by maven-antrun-plugin at generate-sources):
# 1. unpacks each AAR that maven-dependency-plugin copied, and puts its classes.jar (and libs/*.jar)
#    into the classes folder, which is on every class path of the build;
# 2. compiles src/main/res with the AARs' resources by Debian's aapt against the Android 10
#    framework-res.apk into target/resources.ap_, the resource package Robolectric loads, and adds
#    the R classes of the libraries (--extra-packages); the first commit's own R.java files stay.
# Usage: android.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
set -e
base=$1; out=$2; fw=$3
classes=$out/classes
mkdir -p "$classes" "$out/aars" "$out/generated-sources/r"

for f in "$out"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d=$out/aars/$n
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.unpacked"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
  done
done

manifest=${MANIFEST:-$base/src/main/AndroidManifest.xml}
[ -f "$manifest" ] || exit 0
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }

res=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aars/*/; do
  if [ -d "$d/res" ]; then
    [ -f "$d/res-aapt.dropped" ] || python3 "$base/build/aar-res.py" "$d/res" "$d/res-aapt" "$fw"
    res+=(-S "$d/res-aapt")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out/r-gen"; mkdir -p "$out/r-gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" -J "$out/r-gen" -F "$out/resources.ap_" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${res[@]}"

# Library R classes only: a package whose R.java the first commit holds keeps that one.
find "$out/r-gen" -name R.java | while read -r r; do
  rel=${r#$out/r-gen/}
  [ -f "$base/src/main/java/$rel" ] && continue
  mkdir -p "$out/generated-sources/r/$(dirname "$rel")"
  cp "$r" "$out/generated-sources/r/$rel"
done

python3 "$base/build/aar-res.py" --patch-r "$out/generated-sources/r" "$out"/aars/*/res-aapt.dropped

# Where Robolectric finds the manifest, resources and assets.
mkdir -p "$classes/com/android/tools"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$out/resources.ap_"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.drarotor.androidtcu"
} > "$classes/com/android/tools/test_config.properties"
