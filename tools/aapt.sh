#!/bin/bash
# Compile app res + AAR res with Debian aapt (v1) against framework-res.apk (API 29).
# Output: target/generated-sources/r/**/R.java, target/res/resources.ap_,
#         target/classes/com/android/tools/test_config.properties (Robolectric binary mode)
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
# explode AARs copied by maven-dependency-plugin:copy-dependencies
mkdir -p "$T/aar" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
    done
  fi
done
python3 "$B/tools/sanitize_res.py" "$T"/aar/*/res
# build into .new dirs and swap at the end, so concurrent compiles never see a half-written R
GEN=$T/generated-sources/r.new; OUT=$T/res.new; rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT"
SKIP_RES=${SKIP_RES:-com.android.support.support-compat com.android.support.support-fragment}  # AAR dirs whose res/ aapt v1 can't take (the old support library repeats androidx.core's attributes)
RES_ARGS=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" ] && PKGS+=("$p")
  fi
  case " $SKIP_RES " in *" $n "*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
done
# the project's own R packages besides com.genyuan.meeting (one resource table, one R class each)
PKGS+=(com.lanrivex.res com.velnovio.cloud com.velnovio.login com.velnovio.pdf com.jalnelia.upload)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.genyuan.meeting$' | paste -sd: -)
mkdir -p "$B/src/main/assets"
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$B/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$B/src/main/assets" \
  -I "$FW" -J "$GEN" -F "$OUT/resources.ap_" \
  --custom-package com.genyuan.meeting --extra-packages "$EXTRA" \
  --output-text-symbols "$OUT" 2>&1 | grep -v '^warning\|Warning' >&2 || true
[ -f "$OUT/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
python3 "$B/tools/sanitize_res.py" --fix-r "$GEN"
rm -rf "$T/generated-sources/r.old" "$T/res.old"
[ -d "$T/generated-sources/r" ] && mv "$T/generated-sources/r" "$T/generated-sources/r.old"
[ -d "$T/res" ] && mv "$T/res" "$T/res.old"
mv "$GEN" "$T/generated-sources/r"; mv "$OUT" "$T/res"; GEN=$T/generated-sources/r; OUT=$T/res
rm -rf "$T/generated-sources/r.old" "$T/res.old"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.genyuan.meeting
P
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(stat -c %s "$OUT/resources.ap_") bytes"
