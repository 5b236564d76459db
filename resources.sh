#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2 (run by Maven in generate-sources): unpacks each
# AAR of target/aar, puts its classes in target/classes, links every res/ folder into
# target/resources.ap_ and the R classes, and writes the config by which Robolectric finds the app.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar-x" "$T/res-zip"
mkdir -p "$T/aar-x" "$T/res-zip" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
zips=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res-zip/$name.zip"
        zips+=("$T/res-zip/$name.zip")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt2 compile --dir src/main/res -o "$T/res-zip/app.zip"
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets "${zips[@]}" -R "$T/res-zip/app.zip" \
    --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects
PROPS
