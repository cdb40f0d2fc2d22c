# Runs Debian's aapt v1 over the app's res/ and every AAR's res/: writes R.java for each package and the resource APK.
set -e
RES_DIRS=""; PACKAGES=""
for AAR in "$1"/aar/*/; do
  if [ -d "$AAR/res" ]; then RES_DIRS="$RES_DIRS -S $AAR/res"; PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $AAR/AndroidManifest.xml | head -1)"; fi
done
PACKAGES="$PACKAGES:com.gallalor.splash:com.gallalor.common:com.gallalor.feed:com.gallalor.tool:com.gallalor.verify"
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
mkdir -p "$1/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $RES_DIRS $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J "$1/gen" --extra-packages "${PACKAGES#:}" -F "$1/resources.ap_"
