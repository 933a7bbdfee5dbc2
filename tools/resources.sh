#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar and target/aar-test, puts their classes on the class paths, and compiles the app's and the
# libraries' resources with Debian's aapt into R sources and the resource package that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/unpacked"

# served AARs built on the pre-AndroidX support library
JETIFY='^(expandablerecyclerview|material-tap-target-prompt|recyclerview-multiselect|pagerslidingtabstrip|androidsdk|facebook-)'
unpack() { # $1 = folder of .aar files, $2 = classes folder
  for aar in $(ls "$1"/*.aar 2>/dev/null | sort); do
    name=$(basename "$aar" .aar)
    dir="$T/unpacked/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 'assets/*' 2>/dev/null || true
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      if [[ "$name" =~ $JETIFY ]]; then
        [ "$jar.jetified" -nt "$jar" ] || java -cp "$ASM_CP" tools/Jetify.java "$jar" "$jar.jetified"
        jar="$jar.jetified"
      fi
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

res_args=(-S src/main/res)
packages=(evtatro)
for aar in $(ls "$T"/aar/*.aar | sort); do
  dir="$T/unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" ${assets[@]+"${assets[@]}"} --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=gs.kama.myfriends.app
EOF
