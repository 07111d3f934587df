#!/bin/sh
# Links the app's resources with those of the support library AARs through Debian's aapt.
# Maven puts no AAR on a class path: copy-dependencies leaves them under target/aar (and the
# test-only ones under target/aar-test); this unpacks each one, puts its classes.jar into
# target/classes (target/test-classes), and generates R for the app, com.wm.common and every
# AAR's own package. target/resources.ap_ is the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1: folder of AARs, $2: where their classes go
    [ -d "$1" ] || return 0
    for aar in $(find "$1" -name '*.aar' | sort); do
        dir=$T/aar-unpacked/$(basename "$1")/$(echo "$aar" | sed "s|^$1/||; s|/|_|g; s|\.aar$||")
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            mkdir -p "$2"
            [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$2"
        fi
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
RES="-S src/main/res"
PACKAGES=com.wm.common
for dir in $(ls -d $T/aar-unpacked/aar/*/ | sort); do
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        RES="$RES -S ${dir}res"
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)"
    fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml $RES -A src/main/assets -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$PACKAGES" -F $T/resources.ap_
