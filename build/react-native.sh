#!/usr/bin/env bash
# Fetches React Native 0.63.4 and the React Native packages that luban/core/PackageList names from
# the npm registry (npm pack; kept in target/npm, so a repeat build fetches nothing), lists the
# react-native AAR for android-resources.sh (target/aar-rn.txt), copies the packages' Android
# sources into target/rn-src (a source root of both compilers) and their res into target/rn-res,
# one folder per R package (android-resources.sh hands each to aapt with --extra-packages).
# Called by maven-antrun-plugin at initialize; arg: <basedir>
set -euo pipefail
t=$1/target; npm_dir=$t/npm
# npm package@version, then its Android source dirs (the Gradle flavour the app would build)
specs=(
  "react-native@0.63.4"
  "react-native-camera@3.40.0 android/src/main/java android/src/general/java"
  "rn-fetch-blob@0.12.0 android/src/main/java"
  "@react-native-community/async-storage@1.12.1 android/src/main/java"
  "@react-native-community/netinfo@5.9.10 android/src/main/java"
  "react-native-sound@0.11.0 android/src/main/java"
  "react-native-fs@2.16.6 android/src/main/java"
  "react-native-webview@11.0.0 android/src/main/java"
  "react-native-linear-gradient@2.5.6 android/src/main/java"
  "lottie-react-native@3.5.0 src/android/src/main/java"
  "react-native-video@5.1.1 android/src/main/java"
  "react-native-vector-icons@7.1.0 android/src/main/java"
  "@react-native-community/art@1.2.0 android/src/main/java"
  "@sentry/react-native@1.9.0 android/src/main/java"
  "react-native-reanimated@1.13.2 android/src/main/java"
  "react-native-svg@12.1.0 android/src/main/java"
  "react-native-device-info@7.3.1 android/src/main/java"
  "@react-native-community/cameraroll@4.0.1 android/src/main/java"
  "@react-native-community/picker@1.8.1 android/src/main/java"
  "@react-native-community/viewpager@4.2.0 android/src/main/java"
  "react-native-gesture-handler@1.9.0 android/src/main/java android/lib/src/main/java"
  "react-native-image-picker@2.3.4 android/src/main/java"
  "react-native-exception-handler@2.10.9 android/src/main/java"
  "react-native-fast-image@8.3.4 android/src/main/java"
  "react-native-default-preference@1.4.3 android/src/main/java"
  "react-native-picker@4.3.7 android/src/main/java"
  "react-native-doc-viewer@2.7.8 android/src/main/java"
  "react-native-screens@2.16.1 android/src/main/java"
  "@react-native-community/masked-view@0.1.10 android/src/main/java"
  "react-native-image-crop-picker@0.35.2 android/src/main/java"
  "react-native-safe-area-context@3.1.9 android/src/main/java"
)
dir_of() { local s=${1#@}; echo "$npm_dir/${s//\//-}"; } # @scope/name@v -> target/npm/scope-name@v
missing=()
for s in "${specs[@]}"; do
  set -- $s
  [ -f "$(dir_of "$1")/.done" ] || missing+=("$1")
done
if [ ${#missing[@]} -gt 0 ]; then
  mkdir -p "$npm_dir/tgz"
  mapfile -t tgzs < <(npm pack --silent --pack-destination "$npm_dir/tgz" "${missing[@]}")
  for i in "${!missing[@]}"; do
    d=$(dir_of "${missing[$i]}")
    rm -rf "$d" && mkdir -p "$d" && tar xzf "$npm_dir/tgz/${tgzs[$i]}" -C "$d" && touch "$d/.done"
  done
  rm -rf "$npm_dir/tgz"
fi
echo "$(dir_of react-native@0.63.4)/package/android/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar" > "$t/aar-rn.txt"
rm -rf "$t/rn-src" "$t/rn-res"
mkdir -p "$t/rn-src" "$t/rn-res"
for s in "${specs[@]:1}"; do
  set -- $s
  d=$(dir_of "$1")/package; shift
  for src in "$@"; do cp -r "$d/$src/." "$t/rn-src/"; done
  main=$(dirname "$d/$1")
  if [ -d "$main/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
    cp -r "$main/res" "$t/rn-res/$p"
  fi
done
# aapt 1 rejects a format on a reference to a framework attr (as android-resources.sh does for AARs)
find "$t/rn-res" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
  -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' {} +
# a library's values/public.xml only marks its public resources; aapt 1 wants ids in it
find "$t/rn-res" -path '*/values/public.xml' -delete
# what the Gradle build of a React Native 0.63 app does to these sources: jetifier's AndroidX names
find "$t/rn-src" -name '*.java' -exec sed -i -E -e 's/android\.support\.annotation\./androidx.annotation./g' \
  -e 's/android\.support\.v4\.content\.FileProvider/androidx.core.content.FileProvider/g' {} +
# and the BuildConfig fields its build.gradle files declare, at their defaults
echo 'package com.reactnativecommunity.asyncstorage; public final class BuildConfig { public static final boolean DEBUG = false;
  public static final Long AsyncStorage_db_size = 6L; public static final boolean AsyncStorage_useDedicatedExecutor = false; }' \
  > "$t/rn-src/com/reactnativecommunity/asyncstorage/BuildConfig.java"
echo 'package com.swmansion.rnscreens; public final class BuildConfig { public static final boolean DEBUG = false; }' \
  > "$t/rn-src/com/swmansion/rnscreens/BuildConfig.java"
# doc-viewer imports (and never uses) the WebView manager that React Native 0.62 moved out of core
sed -i '/import com.facebook.react.views.webview.ReactWebViewManager;/d' "$t/rn-src/com/reactlibrary/RNReactNativeDocViewerModule.java"
# android-all (the class path here) shows WebChromeClient.openFileChooser, which the SDK hides, as public
sed -i 's/protected void openFileChooser(/public void openFileChooser(/' "$t/rn-src/com/reactnativecommunity/webview/RNCWebViewManager.java"
# and declares MediaMetadataRetriever.release() to throw IOException (API 33+), which cameraroll's calls don't catch
sed -i -E 's/^( *)retriever\.release\(\);/\1try { retriever.release(); } catch (java.io.IOException e) { }/' \
  "$t/rn-src/com/reactnativecommunity/cameraroll/CameraRollModule.java"
