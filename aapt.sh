#!/bin/bash
# Unpacks each AAR's classes into <build dir>/aar-classes and makes R for the app and every library.
set -e
t=${1:-$PWD/target}; res=""; pkgs=""
mkdir -p $t/classes $t/generated-sources/r
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf $a)
  [ -f $d/classes.jar ] && (mkdir -p $t/aar-classes && cd $t/aar-classes && jar xf $d/classes.jar && rm -rf META-INF)
  if [ -d $d/res ]; then res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J $t/generated-sources/r -F $t/app.ap_
