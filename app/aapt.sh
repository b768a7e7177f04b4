#!/usr/bin/env bash
# Links src/main/res with the AARs' res (unpacked by the libs module) against Debian's framework,
# writing R.java for the app, its Sollezo modules and every library package that reads its R, and
# the resources .ap_ that Robolectric loads. Usage: aapt.sh <app basedir> <app target> <libs target>
set -euo pipefail
base=$1 target=$2 libs=$3
mkdir -p "$target/generated-sources/r"
sources=(-S "$base/../src/main/res")
for res in "$libs"/aar-res/*/res; do sources+=(-S "$res"); done
# androidx.cardview and androidx.lifecycle.viewmodel.ktx keep their committed R classes.
extra=$( { printf '%s\n' com.sollezo.exchanges com.sollezo.core com.sollezo.teams com.sollezo.tickets com.sollezo.baseball
           grep -vxE 'androidx\.cardview|androidx\.lifecycle\.viewmodel\.ktx' "$libs/aar-packages.txt"; } | sort -u | paste -sd: )
aapt package -f -m --auto-add-overlay \
    -M "$base/../src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${sources[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
