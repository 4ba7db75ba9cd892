#!/bin/bash
# The two build steps Maven can't do itself, run by the pom in generate-sources:
#  1. puts each AAR's classes.jar and libs/*.jar on the class path (main AARs into
#     target/classes, test-only ones into target/test-classes);
#  2. compiles src/main/res with every AAR's res through Debian's aapt into the R classes
#     (target/generated-sources/r) and the resource apk Robolectric loads.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/r-gen"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
MAIN_AARS=$(split "$T/aars-compile.txt")
TEST_AARS=$(comm -13 <(echo "$MAIN_AARS" | sort) <(split "$T/aars-test.txt" | sort))

# 1. Classes. What was unpacked last time is removed first, so a dropped AAR leaves nothing.
STAMP="$T/aars-unpacked.stamp"
WANT=$(printf '%s\n%s\n' "$MAIN_AARS" "--" "$TEST_AARS")
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$WANT" ]; then
    if [ -f "$T/aars-unpacked.files" ]; then
        while read -r f; do rm -f "$f"; done < "$T/aars-unpacked.files"
    fi
    : > "$T/aars-unpacked.files"
    unpack() { # jar dest
        unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        unzip -Z1 "$1" | grep -v '^META-INF/' | grep -v '/$' | sed "s|^|$2/|" >> "$T/aars-unpacked.files" || true
    }
    for set in main test; do
        if [ $set = main ]; then list=$MAIN_AARS; dest="$T/classes"; else list=$TEST_AARS; dest="$T/test-classes"; fi
        for aar in $list; do
            dir="$T/aars/$(basename "$aar" .aar)"
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unpack "$jar" "$dest"
            done
        done
    done
    echo "$WANT" > "$STAMP"
fi

# 2. Resources.
RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=(com.common)
for aar in $MAIN_AARS; do
    dir="$T/aars/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$T/r-gen"; mkdir -p "$T/r-gen"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
    "${ASSETS[@]}" -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -J "$T/r-gen" -F "$T/resources.ap_"
# Only changed R files are copied, so an unchanged build recompiles nothing.
(cd "$T/r-gen" && find . -name R.java) | while read -r f; do
    if ! cmp -s "$T/r-gen/$f" "$T/generated-sources/r/$f"; then
        mkdir -p "$(dirname "$T/generated-sources/r/$f")"
        cp "$T/r-gen/$f" "$T/generated-sources/r/$f"
    fi
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.solrivel.driver
PROPS
