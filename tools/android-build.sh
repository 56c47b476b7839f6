#!/usr/bin/env bash
# The Android build steps Maven has no plugin for. exec-maven-plugin runs this in generate-sources,
# after maven-dependency-plugin has copied the AARs (repository layout) to target/aar-files/main (compile
# and runtime scope) and target/aar-files/test (test scope only), and listed the former in class-path
# order in target/aars.txt.
#   $1 project dir   $2 build dir   $3 applicationId (optional: the package the resource APK gets)
# It
#   1. unzips every AAR's classes.jar and libs/*.jar into target/classes, where kapt, kotlinc, javac and
#      surefire all look (test-only AARs: target/test-aar-classes, on surefire's additional class path);
#   2. runs aapt (v1) over src/main/res plus every AAR's res/ (the app's first: the first -S wins),
#      writing R.java for the manifest package and for every AAR package whose R some class reads
#      (non-final ids, like a library's), and the resource APK target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1; target=$2; appid=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r

# --- 1. unzip each AAR next to itself (x.aar -> x/), then its classes onto a class path
explode() { # $1 dir of AAR files, $2 class destination
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  find "$1" -name '*.aar' -print0 | while IFS= read -r -d '' aar; do
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
    # AARs are built for aapt2; aapt v1 rejects three of its liberties, so write them the aapt v1 way:
    #   <id name="x"/>                                  -> <item type="id" name="x"/>
    #   <attr format="f" name="android:x"/> (styleable) -> <attr name="android:x"/>  (a platform attr keeps its format)
    #   "@id/x" before x is declared (layouts, xml)     -> "@+id/x"  (declares it if not yet known; same id)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
explode "$target/aar-files/main" "$target/classes"
explode "$target/aar-files/test" "$target/test-aar-classes"
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-aar-classes/META-INF/MANIFEST.MF"  # not ours

# --- 2. resource dirs in priority order, and the package of each AAR
res_args=(-S "$base/src/main/res")
declare -A is_lib_pkg=()
while read -r coord; do            # groupId:artifactId:aar:version
  IFS=: read -r g a _ v <<<"$coord"
  d=$target/aar-files/main/${g//.//}/$a/$v/$a-$v
  [ -f "$d/AndroidManifest.xml" ] || { echo "android-build.sh: $coord not unpacked at $d" >&2; exit 1; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ]; then is_lib_pkg[$pkg]=1; fi
done < <(grep -oE '[^ :]+:[^ :]+:aar:[^ :]+' "$target/aars.txt")

# --- 2b. platform attributes newer than framework-res.apk (API 29) that AAR resources name: android:lStar
#     (API 31; androidx.core >= 1.7). aapt v1 cannot link them. A one-attribute package "android" (aapt -x gives
#     it package id 0x01), its id pinned to the platform's (android.R.attr.lStar = 0x01010647 in android-all),
#     passed as a second -I, lets aapt link them; at run time the real platform attribute has that id.
stub_args=()
if grep -rqs --include='*.xml' 'android:lStar' "$target/aar-files/main" "$base/src/main/res"; then
  stub=$target/platform-stub; rm -rf "$stub"; mkdir -p "$stub/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
  printf '%s\n' '<resources>' '  <attr name="lStar" format="float"/>' \
    '  <public type="attr" name="lStar" id="0x01010647"/>' '</resources>' > "$stub/res/values/attrs.xml"
  "$aapt" package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/platform-stub.apk"
  stub_args=(-I "$stub/platform-stub.apk")
fi

# R classes that library code reads: <pkg>/R$<type> in the class files, kept if <pkg> is an AAR's package
app_pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
extra=()
while read -r p; do
  if [ -n "${is_lib_pkg[$p]:-}" ] && [ "$p" != "$app_pkg" ]; then extra+=("$p"); fi
done < <(find "$target/aar-files/main" \( -name classes.jar -o -path '*/libs/*.jar' \) -exec unzip -p {} '*.class' \; 2>/dev/null |
           grep -aoE '[a-z][a-z0-9_]*(/[a-zA-Z0-9_]+)*/R\$[a-z]+' | sed -E 's#/R\$[a-z]+$##; s#/#.#g' | sort -u)
# packages app code needs beyond those: EXTRA_R_PACKAGES=a.b:c.d
IFS=: read -r -a more <<<"${EXTRA_R_PACKAGES:-}"; extra+=("${more[@]}")

# --- 3. aapt
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay --non-constant-id
      -M "$manifest" -I "$framework" "${stub_args[@]}" "${res_args[@]}"
      -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$target")
if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
if [ -n "$appid" ]; then args+=(--rename-manifest-package "$appid"); fi
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
"$aapt" "${args[@]}"
echo "android-build.sh: $(( ${#res_args[@]} / 2 )) res dirs, R for $app_pkg + ${#extra[@]} library packages," \
     "$(du -h "$target/resources.ap_" | cut -f1) resources.ap_${stub_args:+, platform stub for android:lStar}"
