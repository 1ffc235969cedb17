#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and, for the main build, makes R and
# target/resources.ap_ with Debian's aapt. Run by Maven (exec-maven-plugin).
#   aar.sh <build dir> main <framework-res.apk>   |   aar.sh <build dir> test
set -euo pipefail
cd "$(dirname "$0")"
t=$1; shift
explode() { # $1 aar, $2 classes dir
    local d="$t/aar/exploded/$(basename "$1" .aar)"
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2" 
    done
    echo "$d"
}
if [ "$1" = test ]; then
    for a in "$t"/aar/test/*.aar; do
        [ -f "$t/aar/main/$(basename "$a")" ] || explode "$a" "$t/test-classes" >/dev/null
    done
    exit 0
fi
res=(-S src/main/res); pkgs=()
for a in "$t"/aar/main/*.aar; do
    d=$(explode "$a" "$t/classes")
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$p" in me.dm7.*) ;; *) pkgs+=("$p");; esac
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$t/generated-sources/aapt"; mkdir -p "$t/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$2" \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" -F "$t/resources.ap_"
find "$t/generated-sources/aapt" -name Manifest.java -delete
