#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes) and compiles src/main/res with their
# resources into the R classes of every package the code imports and a resource package for Robolectric.
set -e
T=target
S=""; P=""
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id"> where newer AARs write <id>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    S="$S -S $d/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && P="$P:$pkg"
done
# the R packages the app's code imports (com.getui.pack.R is written by hand)
OWN=com.app.base:com.app.core:com.app.base.alipay:com.app.gy.login:com.bravatro.assemble:com.bravatro.kiwi:com.bravatro.amap
OWN=$OWN:com.module.auth:com.module.careperson:com.module.callpolice:com.module.scan:com.module.person:com.module.login
OWN=$OWN:com.module.historyroute:com.module.setting:com.module.main:com.module.onlineservice:com.module.personinfo
OWN=$OWN:com.module.selectcontact:com.dordabex.message:com.braletia.chatinput:com.yuanfen.widget.webwidget
OWN=$OWN:com.example.wxpay:com.example.unifypay:com.google.android.material
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$OWN$P" -F $T/resources.ap_
