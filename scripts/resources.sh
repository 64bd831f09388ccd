#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with Debian's aapt.
# Usage: scripts/resources.sh main|test   (run by Maven from the project's root)
set -euo pipefail
kind=$1
t=target
if [ "$kind" = test ]; then
  for aar in "$t"/aar/test/*.aar; do
    [ -e "$t/aar/main/$(basename "$aar")" ] && continue
    d="$t/aar-x/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$t/test-classes"; fi; done
  done
  exit 0
fi
res=(-S src/main/res); pkgs=()
for aar in "$t"/aar/main/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi; done
  if [ -d "$d/res" ]; then
    # AAPT1 knows neither <id name=".."/> nor android:lStar (API 31).
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
gen="$t/generated-sources/aapt"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$t/resources.ap_"
# The hand-written R.java of the app stays; aapt's own copy goes.
rm -f "$gen/com/github/symerio/R.java"
grep -rl 'int ColorStateListItem_lStar = ' "$gen" | xargs -r sed -i \
  's#^\(\s*\)public static final int ColorStateListItem_lStar = \([^;]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
cfg="$t/test-classes/com/android/tools"; mkdir -p "$cfg"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.github.symerio\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$cfg/test_config.properties"
