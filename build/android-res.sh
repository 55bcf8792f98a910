#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the androidx/material aars that copy-dependencies put in
# target/aars (classes into target/classes, test-only aars into target/test-classes), then runs
# aapt over the app's and the libraries' resources. It writes the R classes, target/app.apk (with
# the assets) and the file through which Robolectric finds that apk.
set -euo pipefail
cd "$1"
t=target
mkdir -p $t/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $(ls $t/aars/*.aar | sort); do
  d=$t/unpacked/$(basename "$aar" .aar)
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $t/test-aars/*.aar; do
  unzip -p "$aar" classes.jar > $t/unpacked/test.jar
  unzip -qo $t/unpacked/test.jar -d $t/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.qz.pastel.avatarpro
PROPS
