#!/bin/bash
# Unpacks the AARs that Maven copied to the build folder ($2, target by default), puts their
# classes on the class path and makes R and resources.ap_ there with aapt from every res folder.
set -e
cd "$(dirname "$0")"
FRAMEWORK="$1"
T="${2:-target}"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' > /dev/null
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' > /dev/null
        done
    fi
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"
