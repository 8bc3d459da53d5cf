#!/usr/bin/env bash
# Build step for plain Maven (pom.xml runs it at generate-sources): unpacks the AARs that
# target/aars.txt and target/test-aars.txt list in resolution order, puts their classes on the
# class paths (target/classes, or target/test-classes for test-only ones), and has Debian's aapt
# turn src/main/res and the AARs' res/ into R.java and the resource APK that Robolectric reads.
set -euo pipefail
T=target
A=$T/aar
rm -rf "$A"
mkdir -p "$A" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, classes dir
    local dir="$A/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

res=() packages=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
    dir=$(unpack "$aar" $T/classes)
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $(tr ':' ' ' < $T/test-aars.txt); do
    grep -q "$aar" $T/aars.txt || unpack "$aar" $T/test-classes > /dev/null
done

# aapt v1 reads some AAR resources written for aapt2 only after these fix-ups
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -S src/main/res "${res[@]}" \
    -J $T/generated-sources/r --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renvonix.user.android
PROPS
