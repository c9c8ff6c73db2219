#!/usr/bin/env bash
# Build step for the Android parts Maven does not handle: unpacks the AARs that Maven copied,
# puts their classes on the class path, and links the app's and the libraries' resources with
# aapt 1 into R classes and target/resources.ap_ for Robolectric.
#   main: AARs of compile scope (target/aar) -> target/classes, R, resources.ap_
#   test: AARs only tests need (target/aar-test) -> target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
unpack() { # $1 folder of AARs, $2 classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$1-x/$(basename "$a" .aar)
    [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' module-info.class 2>/dev/null || [ $? = 11 ]; fi
    done
  done
}
if [ "${1:-main}" = test ]; then
  mkdir -p target/test-classes/com/android/tools
  unpack target/aar-test target/test-classes
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
  exit 0
fi
mkdir -p target/classes target/generated-sources/r
unpack target/aar target/classes
res=() pkgs=app.ads:app.widget.res:jalnevel.ui:com.google.android.material
for d in target/aar-x/*/; do
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F target/resources.ap_
