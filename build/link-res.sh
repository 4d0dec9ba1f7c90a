#!/usr/bin/env bash
# Unpacks the AARs, then links src/main/res with the unpacked AARs' res/ by Debian's aapt against framework-res.apk (API 29):
# writes R.java for the app, com.brivivan.sandbao.spsdock and each library package that has resources,
# and the linked resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/generated-sources/r $t/aars
for f in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  unzip -q -o "$f" -d "$d"
  # aapt1 reads no <id name=".."/> tag (aapt2 form) in library values
  [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
done
args=(-S src/main/res)
pkgs=com.brivivan.sandbao.spsdock
for d in $t/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$pkgs"
