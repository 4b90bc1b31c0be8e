#!/bin/bash
# Builds the app against Capacitor's source and the AARs in pom.xml, then runs the tests under Robolectric.
set -e
t=$PWD/target c=$t/node_modules/@capacitor/android/capacitor/src/main
npm i -s --no-save --prefix target @capacitor/android@3.9.0
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
cd target/lib
for a in *.aar; do
  unzip -qo $a -d ${a%.aar}
  mv ${a%.aar}/classes.jar ${a%.aar}.jar
  p=$p:$(grep -o 'package="[^"]*' ${a%.aar}/AndroidManifest.xml | cut -c10-)
  [ -d ${a%.aar}/res ] && aapt2 compile --dir ${a%.aar}/res -o $a.zip
done
cd ../..
aapt2 compile --dir $c/res -o $t/cap.zip
aapt2 compile --dir src/main/res -o $t/app.zip
aapt2 link -I $t/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $c/assets \
  $(printf -- '-R %s ' $t/lib/*.zip $t/cap.zip $t/app.zip) --auto-add-overlay \
  --custom-package com.getcapacitor.android --extra-packages ${p:1} --java $t/gen -o $t/app.apk
cp=$(echo $t/lib/*.jar | tr ' ' :)
mkdir -p $t/classes $t/test/com/android/tools
javac -nowarn -d $t/classes -cp $cp $(find src/main/java $c/java $t/gen -name '*.java')
echo android_resource_apk=$t/app.apk > $t/test/com/android/tools/test_config.properties
javac -d $t/test -cp $cp:$t/classes $(find src/test/java -name '*.java')
java -cp $cp:$t/classes:$t/test org.junit.runner.JUnitCore com.norlano.yiweibao.MainActivityTest
