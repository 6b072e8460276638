#!/bin/bash
# Puts the unpacked AARs' classes on the classpath, makes R and the resource table with Debian's aapt,
# and writes Robolectric's test_config.properties with this clone's absolute paths.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" src/main/assets
RES=(); PKGS=()
for a in $(tr ':' ' ' < "$T/aars.txt"); do
  n=$(basename "$a" .aar); [ -d "$T/aars/$n" ] || unzip -qo "$a" -d "$T/aars/$n"
done
for d in "$T"/aars/*/; do
  case "$d" in
    *monitor*|*espresso*) unzip -qo "$d/classes.jar" -d "$T/test-classes"; continue ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pelveno.minhanhui
P
[ -f "$T/deps.txt" ] && echo "$(cat "$T/deps.txt"):$T/classes" > "$T/cp.txt"
exit 0
