#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Inputs (env): ANDROID_DIR CLASSES_DIR
# TEST_CLASSES_DIR GEN_DIR EXTRA_PACKAGES APP_PACKAGE; ${ANDROID_DIR}/aars-{main,all}.txt
# written by dependency:build-classpath.
#  1. unzip every AAR (once) into $ANDROID_DIR/aar/<name>/
#  2. classes.jar + libs/*.jar -> target/classes (main AARs) or target/test-classes (test-only AARs)
#  3. filtered copy of each AAR's res/ (things aapt v1 / API-29 framework-res cannot take)
#  4. aapt pass 1 (symbols), public.xml from the hand-kept R.java files, aapt pass 2 (pinned ids)
#  5. drop generated R.java for packages whose R.java is hand-kept in src/main/java
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$ANDROID_DIR/aar" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t MAIN < <(split "$ANDROID_DIR/aars-main.txt")
mapfile -t ALL  < <(split "$ANDROID_DIR/aars-all.txt")

unpack() {  # $1 aar  -> echo dir
  local aar=$1 name dir; name=$(basename "$aar" .aar); dir=$ANDROID_DIR/aar/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.stamp"
  fi
  echo "$dir"
}
add_classes() {  # $1 aar dir, $2 output class dir; services files are concatenated, not clobbered
  local dir=$1 out=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$out" -x 'META-INF/services/*' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>&1 | grep -v '^caution: excluded filename not matched' || true
    if unzip -l "$j" 'META-INF/services/*' >/dev/null 2>&1; then
      local t; t=$(mktemp -d); unzip -q -o "$j" 'META-INF/services/*' -d "$t"
      for s in "$t"/META-INF/services/*; do mkdir -p "$out/META-INF/services"; cat "$s" >> "$out/META-INF/services/$(basename "$s")"; echo >> "$out/META-INF/services/$(basename "$s")"; done
      rm -rf "$t"
    fi
  done
}

export FW_ATTRS=$ANDROID_DIR/fw-attrs.txt
[ -s "$FW_ATTRS" ] || "$AAPT" dump resources "$FRAMEWORK" | grep -oE 'spec resource 0x01[0-9a-f]{6} android:attr/[A-Za-z0-9_]+' | sed 's#.*attr/##' | sort -u > "$FW_ATTRS"
rm -rf "$ANDROID_DIR/res" "$CLASSES_DIR/META-INF/services" "$TEST_CLASSES_DIR/META-INF/services"
mkdir -p "$ANDROID_DIR/res"
RES_ARGS=(); PKGS=()
declare -A IS_MAIN=()
for aar in "${MAIN[@]}"; do IS_MAIN[$aar]=1; done
for aar in "${ALL[@]}"; do
  dir=$(unpack "$aar"); name=$(basename "$dir")
  if [ -n "${IS_MAIN[$aar]:-}" ]; then add_classes "$dir" "$CLASSES_DIR"; else add_classes "$dir" "$TEST_CLASSES_DIR"; continue; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$ANDROID_DIR/res/$name"
    bash "$BASE/tools/filter-res.sh" "$ANDROID_DIR/res/$name"
    RES_ARGS+=(-S "$ANDROID_DIR/res/$name")
  fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" ${EXTRA_PACKAGES//:/ } | grep -vx "$APP_PACKAGE" | sort -u | paste -sd:)
APP_RES=$ANDROID_DIR/app-res
rm -rf "$APP_RES"; cp -r "$BASE/src/main/res" "$APP_RES"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

run_aapt() {  # $1 gen dir, $2 apk, $3 symbols dir
  rm -rf "$1" "$3"; mkdir -p "$1" "$3"
  "$AAPT" package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    --min-sdk-version 24 --target-sdk-version 34 \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$APP_RES" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" -J "$1" -F "$2" --output-text-symbols "$3"
}

# pass 1: which symbols exist at all
run_aapt "$ANDROID_DIR/gen1" "$ANDROID_DIR/pass1.ap_" "$ANDROID_DIR/sym1"
# public.xml pinning the ids of the hand-kept R.java files (only for symbols that exist)
# hand-kept R files: NOT compiled, only the source of the ids to pin (see README)
HANDKEPT=$(ls "$BASE"/src/main/handkept-r/*.java 2>/dev/null || true)
if [ -n "$HANDKEPT" ]; then
  "$AAPT" dump resources "$ANDROID_DIR/pass1.ap_" > "$ANDROID_DIR/pass1.dump"
  python3 "$BASE/tools/r2public.py" "$ANDROID_DIR/pass1.dump" $HANDKEPT > "$APP_RES/values/public.xml"
fi
# pass 2: the real thing
run_aapt "$GEN_DIR" "$ANDROID_DIR/resources.ap_" "$ANDROID_DIR/sym"
[ -n "$HANDKEPT" ] && python3 "$BASE/tools/r2public.py" --check "$ANDROID_DIR/sym/R.txt" $HANDKEPT
echo "aapt ok: $(echo "$EXTRA" | tr ':' '\n' | wc -l) extra R packages, ${#RES_ARGS[@]} lib res args"
