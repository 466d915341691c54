#!/usr/bin/env bash
# Takes apart the AARs that pom.xml names (type aar): their classes go into target/classes, which
# is on every class path of the build; then runs Debian's aapt over the
# app's resources and theirs: writes the libraries' R classes (no app R: the app's R.java is kept
# as written) and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
target=$1
base=$2
repo=$3
aars=$target/aar
res=$target/aar-res
gen=$target/generated-sources/aapt
rm -rf "$res" "$gen"
mkdir -p "$res" "$gen"
classes=$target/classes
rm -rf "$aars"
mkdir -p "$aars" "$classes"
sed -n 's#.*<groupId>\([^<]*\)</groupId><artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version><type>aar</type>.*#\1 \2 \3#p' "$base/pom.xml" |
while read -r g a v; do
    d=$aars/$a-$v
    mkdir -p "$d"
    (cd "$d" && jar xf "$repo/${g//.//}/$a/$v/$a-$v.aar")
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
done
rm -f "$classes/META-INF/MANIFEST.MF"
dirs=()
pkgs=()
for d in "$aars"/*/; do
    n=$(basename "$d")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    cp -r "$d/res" "$res/$n"
    dirs+=(-S "$res/$n")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# AAR resources are written for aapt2; aapt v1 wants <item type="id"> for a bare id
find "$res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${dirs[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --custom-package "${pkgs[0]}" --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=free.local.mp3.music.player
END
