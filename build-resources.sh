#!/usr/bin/env bash
# Called by Maven in generate-sources: puts each AAR's classes on the class path and compiles the
# app's and the libraries' resources with Debian's aapt into target/resources.ap_ and R classes.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes generated-sources/r
res=(-S ../src/main/res)
packages=()
runtime=$(tr ':' '\n' < aars-runtime.txt)
for file in $(tr ':' '\n' < aars-test.txt); do
    dir=aar/$(basename "$file" .aar)
    unzip -qo "$file" -d "$dir"
    # Test-only AARs (androidx.test from Robolectric) go to the test class path
    out=test-classes
    grep -qxF "$file" <<< "$runtime" && out=classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$out" = classes ] && [ -n "$(ls "$dir"/res 2>/dev/null)" ]; then
        # aapt v1 reads neither <id name=".."/> nor a format on an android: attr
        find "$dir"/res -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' \
            -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
        res+=(-S "$dir"/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
