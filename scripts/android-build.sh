#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR that maven-dependency-plugin copied,
# puts its classes (classes.jar and libs/*.jar) into target/classes, then has Debian's aapt make R
# (the app's package and every AAR package with resources, final ids) and the resource APK.
# Usage: android-build.sh AAR_DIR CLASSES_DIR R_DIR
set -euo pipefail
aars=$1 classes=$2 rdir=$3
base=$(cd "$(dirname "$0")/.." && pwd)
target=$(dirname "$aars")
unpacked=$target/aar-unpacked
mkdir -p "$classes" "$rdir" "$unpacked"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
