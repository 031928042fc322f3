#!/bin/bash
# Run by Maven: AAR jars and R into target/classes, resources into target/app.ap_ (Robolectric).
set -e
cd target
rm -rf aarx r && mkdir -p aarx r
res=()
for a in aar/*.aar; do
  d=aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] || continue
  # aapt v1 reads ids only as <item type="id">.
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=(-S $d/res)
done
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res ${res[@]} \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages androidx.appcompat:\
androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
javac -d classes $(find r -name R.java)
