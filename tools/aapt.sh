#!/usr/bin/env bash
# Unpack every AAR of the resolved Maven tree, put its classes on the class path,
# merge all res/ with aapt (v1), generate R (app + every library package), R2 for kindframe
# and Robolectric's test_config.properties.
# Pre-AndroidX AARs (android.support.* in classes, res or manifest) are first rewritten
# by Jetifier (tools/Jetify.java on the class path given as 4th argument).
# Usage: aapt.sh <basedir> <build-dir> <framework-res.apk> <jetifier class path>
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; JETIFIER_CP=${4:-}
APP_PKG=cn.com.calvera.intelligentxiapu
R2_PKGS="cn.com.calvera.android.kindframe"          # packages that get an R2 copy (ButterKnife)
EXTRA_PKGS_FIXED="cn.com.calvera.android.kindframe cn.com.calvera.android.kindwidget" # extra R packages not backed by an AAR

AAR=$TARGET/aar
GEN=$TARGET/generated-sources/r
mkdir -p "$AAR" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

tr ':' '\n' < "$AAR/main-aars.txt" | grep . > "$AAR/main.lst" || true
tr ':' '\n' < "$AAR/test-aars.txt" | grep . > "$AAR/test.lst" || true

# unique name per AAR: <artifactId dir>-<file name>, e.g. library-1.1.0 -> chuck-library-1.1.0
key() { local v a; v=$(dirname "$1"); a=$(dirname "$v"); echo "$(basename "$(dirname "$a")")-$(basename "$1" .aar)"; }

# --- Jetifier: every AAR outside androidx/material that mentions android.support
JET=$AAR/jetified
mkdir -p "$JET"
jet_args=()
while read -r f; do
  [ -n "$f" ] || continue
  case "$f" in */androidx/*|*/com/google/android/material/*) continue;; esac
  k=$(key "$f")
  [ "$JET/$k.aar" -nt "$f" ] && continue
  rm -f "$JET/$k.aar"
  t=$(mktemp -d)
  unzip -q -o "$f" -d "$t"
  if grep -rqa 'android[./]support[./]' "$t/AndroidManifest.xml" "$t/res" 2>/dev/null ||
     (set +o pipefail; for j in "$t/classes.jar" "$t"/libs/*.jar; do [ ! -f "$j" ] || unzip -p "$j"; done | grep -qa 'android/support/'); then
    jet_args+=("$f=$k.aar")
  fi
  rm -rf "$t"
done < "$AAR/test.lst"
if [ ${#jet_args[@]} -gt 0 ]; then
  [ -n "$JETIFIER_CP" ] || { echo "aapt.sh: Jetifier class path missing" >&2; exit 1; }
  printf 'jetify: %s\n' "${jet_args[@]}"
  java -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "$JET" "${jet_args[@]}"
fi

res_args=()
pkgs=()
while read -r f; do
  [ -n "$f" ] || continue
  name=$(key "$f")
  dir=$AAR/$name
  src=$f
  [ -f "$JET/$name.aar" ] && src=$JET/$name.aar
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$src" -d "$dir"
  # compile-scope AARs -> target/classes, test-only AARs -> target/test-classes
  if grep -qxF "$f" "$AAR/main.lst"; then out=$TARGET/classes; else out=$TARGET/test-classes; fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand in values files
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 wants an id defined (@+id) before a plain @id/ reference to it
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/.*package="\([^"]*\)"/\1/')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done < "$AAR/test.lst"

extra=$(printf '%s\n' $EXTRA_PKGS_FIXED "${pkgs[@]}" | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
mkdir -p "$BASE/src/main/assets"

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"


# R2: same constants, class renamed
for p in $R2_PKGS; do
  d=$GEN/${p//.//}
  sed -e 's/\bclass R\b/class R2/' "$d/R.java" > "$d/R2.java"
done

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
