#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpacks the aars' code onto the class paths,
# makes R (app and libraries) and the resource apk with Debian's aapt, writes BuildConfig and
# Robolectric's test_config.properties. Arguments: versionName versionCode buildType flavor.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/android"
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/android/net/dravovel/osmfocus"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/aar-classes"
  [[ $name == monitor-* ]] && dest="$T/test-classes"
  # the app's own androidx.transition.ViewOverlayApi18 takes the place of the library's class
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'androidx/transition/ViewOverlayApi18*' >/dev/null 2>&1 || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# target/classes is javac's and the tests' class path; Kotlin reads aar-classes (it does not find
# nested classes in its own output directory)
cp -r "$T/aar-classes/." "$T/classes/"
# aapt 1 reads only part of the aapt 2 resource syntax the libraries use
python3 build/aapt1-resources.py "$T/aar"
res_args+=(-S stubs/res)
packages+=(androidx.databinding.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/android" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  --version-name "$1" --version-code "$2" -F "$T/resources.ap_"
cat > "$T/generated-sources/android/net/dravovel/osmfocus/BuildConfig.java" <<JAVA
package net.dravovel.osmfocus;

public final class BuildConfig {
    public static final String APPLICATION_ID = "net.dravovel.osmfocus";
    public static final String VERSION_NAME = "$1";
    public static final int VERSION_CODE = $2;
    public static final String BUILD_TYPE = "$3";
    public static final String FLAVOR = "$4";
}
JAVA
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.dravovel.osmfocus
PROPS
