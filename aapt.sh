#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (the app's) and target/test-aars
# (Robolectric's), puts their classes into target/classes and target/test-aar-classes, and runs
# Debian's aapt over the app's and the aars' resources: R classes for every package and
# target/contactlist.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
gen=$target/generated-sources/r
res=()
packages=()
unpack() { # aar, folder for its classes
    dir=$target/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar" && rm -rf META-INF); fi
    done
}
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/test-aars/*.aar; do
    unpack "$aar" "$target/test-aar-classes"
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/contactlist.ap_"
# The app keeps its own Manifest.java with the provider's permission.
rm -f "$gen/com/dorlator/contactlist/Manifest.java"
