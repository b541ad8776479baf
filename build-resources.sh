#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the support library AARs that target/aar holds
# (their classes go to target/classes), then runs Debian's aapt to make R for the app and the
# libraries, and target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=$T/resources.ap_

if [ -f "$OUT" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar -newer "$OUT" -print -quit)" ]; then
    exit 0
fi

rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aar/*.aar; do
    dir=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F "$OUT"
