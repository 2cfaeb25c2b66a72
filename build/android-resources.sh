#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, jetifies the old support-library ones, puts
# their classes on the class paths and links the app's resources with theirs by Debian's aapt.
# Arguments: the jetifier class path, the framework-res.apk to link against.
set -euo pipefail
jetifier_cp="$1"
framework="$2"
t="${ANDROID_BUILD_DIR:-target}"
rm -rf "$t/aars/exploded" "$t/generated-sources/r" "$t/android"
mkdir -p "$t/aars/exploded" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/test-classes"

res_dirs=()
packages=()
for scope in main test; do
  dest="$t/classes"; [ "$scope" = test ] && dest="$t/test-classes"
  for aar in target/aars/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "target/aars/main/$name.aar" ] && continue
    if python3 build/aapt-compat.py --support-only "$aar"; then
      java -cp "$jetifier_cp" build/Jetify.java "$aar" "$t/aars/exploded/$name-jetified.aar"
      aar="$t/aars/exploded/$name-jetified.aar"
    fi
    out="$t/aars/exploded/$name"
    unzip -qo "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$out"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ "$scope" = main ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      res_dirs+=(-S "$out/res")
      packages+=("$(python3 -c 'import re,sys; print(re.search(r"package=\"([^\"]+)\"", open(sys.argv[1]).read()).group(1))' "$out/AndroidManifest.xml")")
    fi
  done
done

# aapt v1 does not read some newer syntax of the libraries' resource files.
python3 build/aapt-compat.py "$t/aars/exploded"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_" \
  -A src/main/assets -S src/main/res "${res_dirs[@]}" \
  --extra-packages "$extra"
