#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (maven-antrun-plugin), after the AARs are copied:
# puts each AAR's classes on the class path (target/classes, or target/test-classes for the
# test-scope ones), then compiles the app's resources with the support library's by aapt into R
# (target/generated-sources/r) and target/resources.ap_, which Robolectric reads.
set -eu
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-unpacked
mkdir -p $t/aar-unpacked $t/classes $t/test-classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    x=$t/aar-unpacked/$(basename "$(dirname "$aar")")-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    out=$t/classes
    case $aar in $t/aar-test/*) out=$t/test-classes ;; esac
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    if [ $out = $t/classes ]; then
        [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && res+=(-S "$x/res")
        [ -s "$x/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
