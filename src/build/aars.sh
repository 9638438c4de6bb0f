#!/bin/bash
# Maven puts no AAR on a class path: unpack the AARs that the build copied, put their classes into
# the class folders (test-only AARs into the test one), and compile the app's resources together
# with theirs into R classes and the resource APK that Robolectric reads.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/android
res=()
pkgs=andrei.brusentcov.schoolcalculator:andrei.brusentcov.schoolcalculator.free:elletia.andrei.myads
for scope in main test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    for aar in $t/aars/$scope/*.aar; do
        name=$(basename "$aar" .aar)
        [ $scope = test ] && [ -f $t/aars/main/$name.aar ] && continue
        dir=$t/aar/$name
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages $pkgs -J $t/generated-sources/r -F $t/android/resources.ap_
