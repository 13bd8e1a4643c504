#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX AARs that copy-dependencies put under
# target/aar, puts their classes on the class paths and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/generated-sources/r $t/classes $t/test-classes

res_args=()
packages=()
for kind in main test; do
    dest=$t/classes
    [ $kind = test ] && dest=$t/test-classes
    for aar in $t/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d $dest
        done
        if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"
