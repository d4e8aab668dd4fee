#!/bin/bash
# Android build steps that plain Maven lacks, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied into target/aars (main ones into
# target/classes, test ones into target/test-aar-classes, which surefire adds to the class path)
# and runs Debian's aapt, which writes R for the app and every AAR package plus the resource apk
# that Robolectric reads.
# Usage: android-build.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")" && pwd)"
work="$target/aar-unpacked"
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"

res_args=()
packages=()
n=0
for kind in main test; do
    [ -d "$target/aars/$kind" ] || continue
    if [ "$kind" = main ]; then out="$target/classes"; else out="$target/test-aar-classes"; fi
    while IFS= read -r aar; do
        n=$((n + 1))
        dir="$work/$n"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
            [ -n "$pkg" ] && packages+=("$pkg")
        fi
    done < <(find "$target/aars/$kind" -name '*.aar' | sort)
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
