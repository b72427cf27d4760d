#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ from src/main/res and the AARs' res/ with Debian's aapt,
# and puts the AARs' classes in target/classes. Maven runs it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
res_args=(-S src/main/res)
packages=()
for file in target/aar/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir" && unzip -qo "$file" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# view-pager-transforms names android.support.v4.view.ViewPager$PageTransformer; AndroidX has it in androidx.viewpager.widget.
transforms=target/aar/view-pager-transforms
java -cp "target/jarjar/*" org.pantsbuild.jarjar.Main process \
    <(echo 'rule android.support.v4.view.** androidx.viewpager.widget.@1') "$transforms/classes.jar" "$transforms/relocated.jar"
mv "$transforms/relocated.jar" "$transforms/classes.jar"
mkdir -p target/generated-sources/r target/classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
for jar in target/aar/*/classes.jar; do
    unzip -qo "$jar" -d target/classes
done
