#!/usr/bin/env bash
# Android build step run by Maven (exec-maven-plugin, phase generate-sources).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# Expects the AAR dependencies copied by maven-dependency-plugin into
#   $2/aars/compile/*.aar  (main code)  and  $2/aars/test/*.aar  (test-only, e.g. androidx.test:monitor)
# Does:
#   1. explodes every AAR into $2/aar-exploded/<scope>/<name>/
#   2. unzips each AAR's classes.jar (+ libs/*.jar) into $2/classes (compile scope)
#      or $2/test-classes (test scope), so javac and surefire see them
#   3. runs Debian's aapt over src/main/res + the AARs' res/ folders: R.java for the app
#      package and every AAR package -> $2/generated-sources/r, resources -> $2/android/resources.ap_
#   4. writes $2/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
shopt -s nullglob

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "android-build: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-build: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "android-build: $MANIFEST missing" >&2; exit 1; }

manifest_package() {  # package="..." of an AndroidManifest.xml
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}
APP_PACKAGE=$(manifest_package "$MANIFEST")

# target/aars is refilled by maven-dependency-plugin on every build; emptying it afterwards keeps
# an AAR of an old version (after a version change) from being picked up next time
trap 'rm -rf "$OUT/aars"' EXIT

EXPLODED=$OUT/aar-exploded
rm -rf "$EXPLODED"
mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/android"

res_args=()
asset_args=()
packages=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")

for scope in compile test; do
  for aar in "$OUT/aars/$scope"/*.aar; do
    dir=$EXPLODED/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$OUT/classes
    [ "$scope" = test ] && dest=$OUT/test-classes
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    [ "$scope" = compile ] || continue
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
      asset_args+=(-A "$dir/assets")
    fi
    # the AAR's own R class is not in its classes.jar: generate it when its code uses it
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [[ " ${packages[*]:-} " != *" $pkg "* ]] \
       && [ -f "$dir/classes.jar" ] \
       && [ "$(unzip -p "$dir/classes.jar" | grep -acF "${pkg//.//}/R\$" || true)" != 0 ]; then
      packages+=("$pkg")
    fi
  done
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

R_DIR=$OUT/generated-sources/r
R_NEW=$OUT/android/r.new
rm -rf "$R_NEW"
mkdir -p "$R_NEW" "$R_DIR"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  ${res_args[@]+"${res_args[@]}"} ${asset_args[@]+"${asset_args[@]}"} \
  -J "$R_NEW" ${extra[@]+"${extra[@]}"} \
  -F "$OUT/android/resources.ap_"
# the app's hand-written Manifest.java stands in the source tree
rm -f "$R_NEW/${APP_PACKAGE//.//}/Manifest.java"
# copy only R.java files whose text changed (unchanged ones keep their date, so javac is not
# re-run for nothing), and drop those aapt no longer writes
(cd "$R_NEW" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$R_NEW/$f" "$R_DIR/$f"; then
    mkdir -p "$(dirname "$R_DIR/$f")"
    cp "$R_NEW/$f" "$R_DIR/$f"
  fi
done
(cd "$R_DIR" && find . -name '*.java') | while read -r f; do
  [ -f "$R_NEW/$f" ] || rm -f "$R_DIR/$f"
done
rm -rf "$R_NEW"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
