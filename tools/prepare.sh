#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts the AARs' classes on the class path, packages
# the resources with Debian's aapt (R classes for the app and each library package), writes
# Robolectric's test config, and stages the sources to compile.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fwres=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-x" "$t/aar-res"

# AAR classes (and libs/*.jar with META-INF) into classes / test-classes, once per AAR.
unpack() { # dir-of-aars dest
  for aar in "$1"/*.aar; do
    n=$(basename "$aar" .aar); x=$t/aar-x/$n
    if [ ! -f "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
      for j in "$x/classes.jar" "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
      touch "$x/.done"
    fi
  done
}
unpack "$t/aars" "$t/classes"
[ -d "$t/test-aars" ] && unpack "$t/test-aars" "$t/test-classes"

# A copy of each AAR's res, rewritten so that aapt v1 reads it.
pkgs=(); resargs=()
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar); x=$t/aar-x/$n
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -d "$x/res" ] || continue
  pkgs+=("$p"); r=$t/aar-res/$n
  if [ ! -f "$r.done" ]; then
    rm -rf "$r"; cp -r "$x/res" "$r"
    python3 "$base/tools/fixres.py" "$r"
    touch "$r.done"
  fi
  resargs+=(-S "$r")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^io.gitlab.solvelia.project_s$' | paste -sd:)
extra=$extra:io.gitlab.solvelia.mycolorselectorview

rm -rf "$t/generated-r"; mkdir -p "$t/generated-r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -I "$fwres" -S "$base/src/main/res" "${resargs[@]}" \
  "${assets[@]}" -J "$t/generated-r" -F "$t/resources.ap_"

# R classes, compiled by javac on their own (they are large); only when they changed.
sum=$(find "$t/generated-r" -name R.java -exec md5sum {} + | sort | md5sum | cut -d' ' -f1)
if [ "$(cat "$t/r.sum" 2>/dev/null)" != "$sum" ]; then
  find "$t/generated-r" -name R.java > "$t/r-files.txt"
  javac -J-Xmx3g -nowarn -proc:none -encoding UTF-8 -d "$t/classes" @"$t/r-files.txt"
  echo "$sum" > "$t/r.sum"
  r_changed=1
fi

# The three keys that Robolectric reads.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=io.gitlab.solvelia.project_s
EOF

# Sources to compile, in one tree: src/main/java and stubs/.
rm -rf "$t/src"; mkdir -p "$t/src"
for root in "$base/src/main/java" "$base/stubs"; do
  cp -rs "$root/." "$t/src/"
done
# javac inlines R's ids: when they changed, every source is recompiled.
[ -n "${r_changed:-}" ] && find "$t/src" -type l -exec touch {} +
true
