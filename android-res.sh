#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (the app's in target/classes, the tests' in
# target/test-classes), and compiles the app's resources with theirs through Debian's aapt into
# R classes (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes
res=() pkgs=()
for f in $t/aars/main/*.aar $t/aars/test/*.aar; do
  n=$(basename $f .aar) out=$t/classes
  [[ $f == */test/* ]] && { [ -e $t/aar/$n ] && continue; out=$t/test-classes; }
  d=$t/aar/$n
  mkdir -p $d && (cd $d && jar xf ../../../$f)
  [ -f $d/classes.jar ] && (cd $out && jar xf ../aar/$n/classes.jar)
  [[ $f == */test/* ]] && continue
  if [ -d $d/res ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $d/res/values*/*.xml 2>/dev/null || true
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ -S src/main/res "${res[@]}" --extra-packages "$extra"
