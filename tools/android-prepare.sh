#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# the AARs to target/aar/main/*.aar (compile scope) and target/aar/test/*.aar (test scope only).
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class paths:
#     compile AARs -> target/classes, test-only AARs -> target/test-classes
#  2. runs Debian's aapt: R.java for the app package and for every library package that has
#     resources (-> target/generated-sources/r) and the resource package target/app.ap_ (for Robolectric)
# Usage: android-prepare.sh <basedir> <builddir>
set -euo pipefail
shopt -s nullglob
BASE=$1 OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "needs Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

# AARs (directory names under target/aar/main, an extended regex) whose classes must stay off the compile
# class path: they go to target/runtime-classes, which surefire adds to the test run's class path
RUNTIME_ONLY=${RUNTIME_ONLY:-'^$'}
unpack_classes() { # $1 = dir holding .aar files, $2 = class output dir, $3 = output dir for RUNTIME_ONLY AARs
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    aar=${f%.aar}/ dest=$2
    if [[ $(basename "$aar") =~ $RUNTIME_ONLY ]]; then
      dest=$3; echo "android-prepare: classes of $(basename "$aar") -> $dest (run time only)" >&2
    fi
    unzip -qo "$f" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
  done
  rm -rf "$2/META-INF" "$3/META-INF" # only *.version files; the build's own resources are copied later
}
unpack_classes "$OUT/aar/main" "$OUT/classes" "$OUT/runtime-classes"
unpack_classes "$OUT/aar/test" "$OUT/test-classes" "$OUT/runtime-classes"

# AARs (directory names under target/aar/main, an extended regex) whose res/ aapt must not see;
# their package still gets an R class below, filled from the resources that are merged
RES_SKIP=${RES_SKIP:-'^$'}
res=() pkgs=()
for aar in "$OUT"/aar/main/*/; do
  name=$(basename "$aar")
  if [ -d "$aar"res ]; then
    if [[ $name =~ $RES_SKIP ]]; then echo "android-prepare: leaving out res of $name" >&2
    else res+=(-S "$aar"res); fi
  fi
  # a library whose R.txt is not empty has an R class of its own that its classes use
  if [ -s "$aar"R.txt ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
assets=()
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
mkdir -p "$OUT/generated-sources/r"
# the first -S wins on a clash (app first); --auto-add-overlay adds what only the libraries define
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.melvilor.basemodel" \
  -J "$OUT/generated-sources/r" -F "$OUT/app.ap_"
# the app keeps its own com.melvilor.bmsone.Manifest (its permission names); aapt's copy would clash
rm -f "$OUT/generated-sources/r/com/melvilor/bmsone/Manifest.java"
