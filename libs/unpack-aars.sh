#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to $1/aars: its classes.jar and libs/*.jar
# into $1/classes, its res/ into $1/aar-res/<name>/res, and the packages of those that have
# resources into $1/aar-packages.txt (aapt writes their R classes). Debian's aapt 1 can't read
# three constructs of these res folders, so the copies are rewritten.
set -eu
target=$1
rm -rf "$target/aar-res" "$target/aar-unpacked" "$target/classes"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-unpacked"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        mkdir -p "$target/aar-res/$name"
        cp -r "$dir/res" "$target/aar-res/$name/res"
        # <id name="x"/> -> <item type="id" name="x"/>
        grep -rlE '<id name=' "$target/aar-res/$name/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
        # a format on an android: attr inside declare-styleable
        grep -rlE '<attr (format="[^"]+" )?name="android:[^"]+"( format=)?' "$target/aar-res/$name/res" | xargs -r sed -i -E \
            -e 's#<attr name="(android:[^"]+)" format="[^"]+"#<attr name="\1"#g' -e 's#<attr format="[^"]+" name="(android:[^"]+)"#<attr name="\1"#g'
        # forward @id/ references (material's timepicker layouts) -> @+id/
        grep -rl '@id/' "$target/aar-res/$name/res/layout"* 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g'
    fi
    if [ -s "$dir/R.txt" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$target/aar-packages.txt"
    fi
done
