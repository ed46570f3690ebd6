#!/usr/bin/env bash
# Build step (generate-sources): copies the compiled sources less the pom's exclusion list into
# target/src, unpacks the AARs' res (tools/androidx unpacks their classes), merges the example's
# manifest with the SDK's, and has Debian's aapt make R and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
mkdir -p $T/classes $T/aar $T/generated-sources/r

rm -rf $T/src && mkdir -p $T/src
cp -r src/main/java/. $T/src/
[ -d stubs ] && cp -r stubs/. $T/src/
for f in $2; do
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  rm -f "$T/src/$rel"
done

extra=""; resdirs=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" AndroidManifest.xml "res/*" -d "$dir" || [ $? = 11 ]
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
    fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  extra="$extra:$pkg"
  [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
done

python3 - $T <<'PY'
import re, sys
app = open('example/AndroidManifest.xml').read()
sdk = open('src/main/AndroidManifest.xml').read()
inner = re.search(r'<application[^>]*>(.*)</application>', sdk, re.S)
perms = re.findall(r'<uses-permission[^>]*/>', sdk)
app = app.replace('</application>', (inner.group(1) if inner else '') + '</application>')
app = app.replace('<application', '\n'.join(perms) + '\n    <application', 1)
open(sys.argv[1] + '/AndroidManifest.xml', 'w').write(app)
PY

rm -rf $T/assets && mkdir -p $T/assets
for a in src/main/assets example/assets; do [ -d $a ] && cp -r $a/. $T/assets/; done

# R packages the code imports that no committed R.java holds
own=$( (grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' src/main/java example stubs 2>/dev/null || true) \
  | sed -E 's/^import (.*)\.R;?$/\1/' | sort -u) 
for p in $own com.belbetra.studydemo; do
  d=src/main/java/${p//.//}
  [ -f "$d/R.java" ] || extra="$extra:$p"
done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S src/main/res $([ -d example/res ] && echo -S example/res) $resdirs \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${extra#:}" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$T/AndroidManifest.xml
android_merged_assets=$T/assets
P
