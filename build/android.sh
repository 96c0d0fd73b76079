#!/usr/bin/env bash
# Android steps that Maven has no plugin for, called by pom.xml through antrun.
#   android.sh aars    unpacks target/aars/*.aar, merges their classes into target/aars/classes.jar
#   android.sh aapt [build dir]  makes R.java (app and library packages) and the resources APK that Robolectric reads
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
aars=$base/target/aars
framework=/usr/share/android-framework-res/framework-res.apk

case "$1" in
aars)
  # Unpacked beside the old copy and swapped in at the end, so a build running meanwhile sees one whole.
  rm -rf "$aars/x.new" "$aars/classes"; mkdir -p "$aars/x.new" "$aars/classes"
  for f in "$aars"/*.aar; do
    n=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$aars/x.new/$n"
    # This aapt does not read <id name="..."/>: write it as <item type="id" .../>.
    [ -d "$aars/x.new/$n/res" ] && find "$aars/x.new/$n/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    for j in "$aars/x.new/$n/classes.jar" "$aars/x.new/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$aars/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null
    done
  done
  (cd "$aars/classes" && jar cf "$aars/classes.jar.tmp" .)
  rm -rf "$aars/x.old"; [ -d "$aars/x" ] && mv "$aars/x" "$aars/x.old"
  mv "$aars/x.new" "$aars/x"
  mv "$aars/classes.jar.tmp" "$aars/classes.jar"
  rm -rf "$aars/x.old" "$aars/classes"
  ;;
aapt)
  build=${2:-$base/target}
  gen=$build/generated-sources/r
  out=$build/android
  rm -rf "$gen"; mkdir -p "$gen" "$out"
  res=(); pkgs=()
  for d in "$aars"/x/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" -F "$out/resources.ap_"
  # Robolectric reads the app's manifest, resources and assets from here.
  cfg=$build/test-classes/com/android/tools
  mkdir -p "$cfg"
  cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.obnotro.pure
CFG
  ;;
esac
