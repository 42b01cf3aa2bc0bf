#!/bin/bash
# Unpacks the AndroidX AARs that Maven copied to <target>/aar, puts their classes into
# <target>/classes, and compiles the app's resources with theirs through Debian's aapt:
# R classes into <target>/generated-sources/r, the resource apk into <target>/resources.ap_.
set -e
TARGET="$1"
MAIN="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$TARGET/classes" "$TARGET/aar-x" "$TARGET/generated-sources/r"
RES_ARGS=()
PACKAGES=com.sydetro.touchretouch4
for aar in "$TARGET"/aar/*.aar; do
  dir="$TARGET/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # Debian's aapt (API 29) reads neither <id/>, android:lStar nor formats on android: attrs
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
        -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' {} +
      find "$dir/res" -name '*.xml' -exec sed -i -e 's#android:lStar=#app:android_lStar=#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.core's R is the project's own file
    if [ "$pkg" != "androidx.core" ]; then
      PACKAGES="$PACKAGES:$pkg"
    fi
  fi
done
ASSETS=()
[ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
aapt package -f -m -J "$TARGET/generated-sources/r" -M "$MAIN/AndroidManifest.xml" \
  -S "$MAIN/res" "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -F "$TARGET/resources.ap_" --auto-add-overlay --extra-packages "$PACKAGES"
