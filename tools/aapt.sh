#!/usr/bin/env bash
# Unpacks the AARs that Maven lists (target/aar-*.txt), puts their classes on the class path
# (target/classes for compile ones, target/test-classes for test-only ones) and links all
# resources with Debian's aapt into R.java and target/resources.ap_, which Robolectric reads.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
compile=$(tr ':' '\n' < "$T/aar-compile.txt")
res=() paquetes=()
for aar in $(tr ':' ' ' < "$T/aar-test.txt"); do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if grep -qxF "$aar" <<< "$compile"; then out="$T/classes"; else out="$T/test-classes"; fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
        # aapt 1 rejects a format on a redeclared android: attr, and @id/ refs to ids not yet declared
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
        find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
        res+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package elit.apps.dumbways \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=elit.apps.dumbways
PROPS
