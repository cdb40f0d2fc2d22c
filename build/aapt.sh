# Runs Debian's aapt v1 over the app's res/ and every AAR's res/: writes R.java for each package and the resource APK.
set -e
S=""; PK=""
for d in "$1"/aar/*/; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
PK="$PK:com.gallalor.splash:com.gallalor.common:com.gallalor.feed:com.gallalor.tool:com.gallalor.verify"
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
mkdir -p "$1/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J "$1/gen" --extra-packages "${PK#:}" -F "$1/resources.ap_"
