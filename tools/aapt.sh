#!/bin/bash
# Run by Maven in generate-sources, after copy-dependencies: unpacks each AAR, puts its classes on
# the main (target/aars) or test (target/test-aars) class path, and makes R and the resource apk
# (target/app.ap_) with one aapt call.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=()
packages=()
for kind in aars test-aars; do
    out=$T/classes
    [ "$kind" = test-aars ] && out=$T/test-classes
    for aar in "$T/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$kind" = test-aars ] && [ -e "$T/aars/$(basename "$aar")" ] && continue
        dir=$T/aar-unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
        done
        [ "$kind" = aars ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Android 10's aapt wants <item type="id"> where some AARs write <id>.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/app.ap_"
