#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar, puts their classes on the
# class path, and compiles their resources with the app's (Debian's aapt) into R classes and the
# resource package that Robolectric loads (target/app.ap_, named in test_config.properties).
set -e
framework="$1"
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar/res" "$target/generated-sources/r"
mkdir -p "$target/aar/res" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

unpack() {  # aar, classes folder
    local aar="$1" out="$2" tmp
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        local name
        name=$(basename "$aar" .aar)
        mv "$tmp/res" "$target/aar/res/$name"
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> "$target/aar/packages"
    fi
    rm -rf "$tmp"
}

: > "$target/aar/packages"
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
mkdir -p "$target/test-aar-classes"
for aar in "$target"/aar/test/*.aar; do unpack "$aar" "$target/test-aar-classes"; done

libres=()
for d in "$target"/aar/res/*; do libres+=(-S "$d"); done
packages=$(sort -u "$target/aar/packages" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

# material's drawable ids stand in src/main/java (com/google/android/material/R$drawable.java)
python3 - "$target/generated-sources/r/com/google/android/material/R.java" <<'PY'
import re, sys
p = sys.argv[1]
s = open(p, encoding='utf-8').read()
s = re.sub(r'\n    public static final class drawable \{.*?\n    \}\n', '\n', s, flags=re.S)
open(p, 'w', encoding='utf-8').write(s)
PY

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=kr.co.solvemex.commutecheck
PROPS
