#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes on the class path and runs
# aapt (Debian, Android 10) to make R.java for the app and every library package
# plus the resource apk and the test_config.properties Robolectric reads.
# Called by maven-antrun-plugin at generate-sources; args: <basedir> <app package>
set -euo pipefail
base=$1; pkg=$2
t=$base/target
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
IFS=: read -r -a main_aars <<< "$(cat "$t/aar-main.txt" 2>/dev/null || true)"
IFS=: read -r -a all_aars <<< "$(cat "$t/aar-test.txt" 2>/dev/null || true)"
res_args=(); pkgs=()
unpack() { # $1 aar, $2 dir that gets its classes
  local d=$t/aar/$(basename "$1" .aar) has_res=
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    has_res=1
    # aapt 1 rejects a format on a reference to a framework attr (constraintlayout 2.x has them)
    # and the <id> tag of newer AARs (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
      -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' \
      -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$d/res")
  fi
  # an R class for every library with resources or a non-empty R.txt (its code may read R)
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "${main_aars[@]}"; do [ -n "$a" ] && unpack "$a" "$t/classes"; done
for a in "${all_aars[@]}"; do
  [ -n "$a" ] || continue
  case ":$(cat "$t/aar-main.txt"):" in *":$a:"*) ;; *) unpack "$a" "$t/classes";; esac
done
# React Native's AAR and the res of its packages from npm (build/react-native.sh)
while read -r a; do [ -n "$a" ] && unpack "$a" "$t/classes"; done < <(cat "$t/aar-rn.txt" 2>/dev/null || true)
for r in "$t"/rn-res/*; do if [ -d "$r" ]; then res_args+=(-S "$r"); pkgs+=("$(basename "$r")"); fi; done
# the app's own res also serves the R classes of its other namespaces
pkgs+=(com.melrador com.melrador.manager com.melrador.imcore com.melrador.live com.melrador.container)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=$base/src/main/assets; mkdir -p "$assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$assets" -I "$fw" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# aapt writes a Manifest class into each package for the permission the manifest declares; the app
# ships its own com.melrador.saasapp.Manifest, and no code reads aapt's
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$assets
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
