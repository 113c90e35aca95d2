#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs that Maven copied to target/aars (classes onto the
# class paths), links the app's and the AARs' resources with Debian's aapt into R and a resources
# .ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); t=$top/target
res=(); pkgs=()
unpack() { # $1: folder of .aar files, $2: classes folder, $3: folder whose AARs to skip
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    [ -n "$3" ] && [ -e "$3/$(basename "$f")" ] && continue
    d=$t/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d" "$2"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$t/aars/main" "$t/classes" ""
unpack "$t/aars/test" "$t/test-classes" "$t/aars/main"
mkdir -p "$t/generated-sources/r" src/main/assets "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$t/generated-sources/r" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=cn.bratator
PROPS
