#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{classes,test-classes}: their classes go to the
# folder of that name (each once), their resources to aapt, which makes R for the app and for them.
set -e
res=(); pkgs=()
for f in target/aar/*/*.aar; do
  [[ $f == */test-classes/* && -f target/aar/classes/${f##*/} ]] && continue
  d=${f%.aar}; out=target/$(basename "$(dirname "$f")")
  unzip -qo "$f" -d "$d"; mkdir -p "$out"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
