#!/usr/bin/env bash
# Prepares Android pieces for a plain Maven build (no AGP, no Android SDK):
#  1. explodes every AAR that Maven resolved (lists written by maven-dependency-plugin),
#  2. copies the classes of main-scope AARs into target/classes and of test-only AARs into
#     target/test-classes (Maven puts no AAR on a class path),
#  3. links the app's res/ plus every AAR's res/ with Debian's aapt (v1) against
#     framework-res.apk, writing R.java for the app package and every library package,
#     and a binary resource package (resources.ap_),
#  4. writes com/android/tools/test_config.properties so Robolectric finds both.
# Usage: android-res.sh <basedir> <build-dir> <app-package>
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

OUT=$TARGET/android
EXPLODED=$OUT/aars
GEN=$TARGET/generated-sources/aapt
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

command -v "$AAPT" >/dev/null || { echo "android-res: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$OUT/main-aars.txt" ] && [ -f "$OUT/all-aars.txt" ] || { echo "android-res: AAR lists missing in $OUT" >&2; exit 1; }

mkdir -p "$EXPLODED" "$GEN" "$CLASSES" "$TEST_CLASSES"

# unzip if present (fast); else the JDK's jar tool (one JVM per archive: slower, same result)
JAR_CMD=${JAVA_CMD:+${JAVA_CMD%/*}/jar}
[ -x "${JAR_CMD:-}" ] || JAR_CMD=jar
extract() { # zip dest
  if [ -z "${FORCE_JAR:-}" ] && command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "$JAR_CMD" xf "$1"); fi
}

# aapt v1 (Debian) predates some things that AARs built for aapt2 use in res/values*/:
#  - <id name="x"/>  -> <item type="id" name="x"/>
#  - <attr name="android:foo" format="..."/> inside declare-styleable: aapt v1 treats the
#    format as a redefinition of a framework attribute ("has already been defined").
patch_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"\([^>]*\)/>#<item type="id" name="\1"\2/>#g' \
    -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g'
  #  - a layout may name "@id/x" before the "@+id/x" that creates it: aapt v1 needs "@+id/x"
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# AAR path in the local repository -> unique folder name: <group-last-part>+<artifact>-<version>
dirname_for() {
  local f=$1 g
  g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")
  echo "$g+$(basename "$f" .aar)"
}

# A different set of AARs leaves stale classes behind: start target/classes afresh
# (maven-compiler-plugin then recompiles the app).
if [ -f "$OUT/.unpacked-aars.txt" ] && ! cmp -s "$OUT/all-aars.txt" "$OUT/.unpacked-aars.txt"; then
  echo "android-res: AAR set changed; clearing $CLASSES and $TEST_CLASSES"
  rm -rf "$CLASSES" "$TEST_CLASSES" "$EXPLODED"
  mkdir -p "$CLASSES" "$TEST_CLASSES" "$EXPLODED"
fi

declare -A is_main=()
while IFS= read -r a; do [ -n "$a" ] && is_main["$a"]=1; done < <(tr ":" "\n" < "$OUT/main-aars.txt"; echo)

res_dirs=()
packages=()
lib_manifests=()
while IFS= read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  name=$(dirname_for "$aar")
  dir=$EXPLODED/$name
  if [ ! -f "$dir/.exploded" ] || [ "$aar" -nt "$dir/.exploded" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    extract "$aar" "$dir"
    patch_res "$dir/res"
    touch "$dir/.exploded"
  fi
  # classes: main-scope AARs -> target/classes, test-only AARs -> target/test-classes
  if [ -n "${is_main[$aar]:-}" ]; then dest=$CLASSES; else dest=$TEST_CLASSES; fi
  if [ ! -f "$dir/.classes-in-$(basename "$dest")" ] || [ ! -d "$dest" ] || [ -z "$(ls -A "$dest" 2>/dev/null)" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    touch "$dir/.classes-in-$(basename "$dest")"
  fi
  # resources: only main-scope AARs take part in linking
  if [ -n "${is_main[$aar]:-}" ]; then
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      res_dirs+=("$dir/res")
    fi
    [ -f "$dir/AndroidManifest.xml" ] && lib_manifests+=("$dir/AndroidManifest.xml")
    if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
      pkg=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$dir/AndroidManifest.xml")
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
    fi
  fi
done < <(tr ":" "\n" < "$OUT/all-aars.txt"; echo)
cp "$OUT/all-aars.txt" "$OUT/.unpacked-aars.txt"
# the player library's files import kr.ixtevio.lib.zoneplayer.R: one resource table serves both
packages+=("kr.ixtevio.lib.zoneplayer")

# AIDL interfaces (Debian's aidl) -> generated-sources/aidl
AIDL_SRC=$BASEDIR/src/main/aidl
if [ -d "$AIDL_SRC" ]; then
  command -v aidl >/dev/null || { echo "android-res: 'aidl' not found: apt-get install -y aidl" >&2; exit 1; }
  rm -rf "$TARGET/generated-sources/aidl"; mkdir -p "$TARGET/generated-sources/aidl"
  find "$AIDL_SRC" -name '*.aidl' -print0 | while IFS= read -r -d '' f; do
    grep -q '^ *parcelable ' "$f" || aidl -I"$AIDL_SRC" -o"$TARGET/generated-sources/aidl" "$f"
  done
fi

# Up to date? (nothing under the app's res/, assets/, manifest, the AAR list or these scripts
# is newer than resources.ap_) -> keep R.java and resources.ap_, so javac need not recompile.
CONFIG=$TEST_CLASSES/com/android/tools/test_config.properties
if [ -f "$OUT/resources.ap_" ] && [ -f "$CONFIG" ] && [ -n "$(find "$GEN" -name R.java -print -quit 2>/dev/null)" ] \
   && [ -z "$(find "$MANIFEST" "$OUT/all-aars.txt" "$0" "$(dirname "$0")/MergeManifests.java" \
              $( [ -d "$APP_RES" ] && echo "$APP_RES" ) $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS" ) \
              -newer "$OUT/resources.ap_" -print -quit)" ]; then
  echo "android-res: resources up to date"
  exit 0
fi

# merged manifest: the app's plus the components and permissions of the library manifests
"${JAVA_CMD:-java}" "$(dirname "$0")/MergeManifests.java" "$OUT/AndroidManifest.xml" "$MANIFEST" "${lib_manifests[@]}"

# de-duplicate packages, keep order
extra=$(printf '%s\n' "${packages[@]}" | awk '!seen[$0]++' | paste -sd: -)

args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK_RES"
      -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT")
[ -d "$APP_RES" ] && args+=(-S "$APP_RES")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
[ -n "$extra" ] && args+=(--extra-packages "$extra")

rm -rf "$GEN" "$OUT/resources.ap_"; mkdir -p "$GEN"
printf '%q ' "$AAPT" "${args[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
echo "android-res: linking app res + ${#res_dirs[@]} AAR res dirs; R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | grep -c .) library packages"
"$AAPT" "${args[@]}" > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; echo "android-res: aapt failed (command in $OUT/aapt-command.txt)" >&2; exit 1; }

# Robolectric's build-system API
mkdir -p "$(dirname "$CONFIG")"
{
  echo "android_merged_manifest=$OUT/AndroidManifest.xml"
  echo "android_resource_apk=$OUT/resources.ap_"
  echo "android_custom_package=$APP_PACKAGE"
} > "$CONFIG"
