#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run by exec-maven-plugin from the project root after
# dependency:copy-dependencies has put the AARs in target/aar:
# - unpacks each AAR: its classes go to target/aar-classes for kotlinc (which reads no class from its own output
#   directory) and, linked, to target/classes for javac and the tests; its res/ to aapt (the few values aapt1
#   rejects rewritten);
# - runs Debian's aapt: the app's R (target/generated-sources/r), R.txt and target/resources.ap_ for Robolectric;
# - writes each library's R from its R.txt with the app's final ids (for javac alone: the app's code uses none);
# - copies the kotlin-android-extensions compiler plugin with its IntelliJ classes relocated (build/Relocate.java).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked $T/generated-sources/r $T/generated-sources/library-r
mkdir -p $T/aar-unpacked/extra-ids/values $T/aar-classes $T/classes $T/generated-sources/r $T/r $T/tmp

res_args=()
for aar in $T/aar/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/aar-classes; fi
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        res_args+=(-S "$d/res")
    fi
done

cp -al -f $T/aar-classes/. $T/classes/

# aapt1 wants ids that layouts refer to with @id/ (not @+id/) declared before use.
{
    echo '<resources>'
    grep -rhoE '@id/[A-Za-z0-9_]+' $T/aar-unpacked/*/res | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > $T/aar-unpacked/extra-ids/values/ids.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -S $T/aar-unpacked/extra-ids -I $FRAMEWORK -J $T/generated-sources/r --output-text-symbols $T/r \
    -F $T/resources.ap_

for d in $T/aar-unpacked/*; do
    if [ ! -s "$d/R.txt" ]; then continue; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    mkdir -p $T/generated-sources/library-r/${pkg//.//}
    awk -v pkg="$pkg" '
        NR == FNR { key = $2 " " $3; value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); ids[key] = value; next }
        ($2 " " $3) in ids {
            decl = ($1 == "int[]") ? "int[] " : "final int "
            fields[$2] = fields[$2] "        public static " decl $3 " = " ids[$2 " " $3] ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (type in fields) printf "    public static final class %s {\n%s    }\n", type, fields[type]
            print "}"
        }' $T/r/R.txt "$d/R.txt" > $T/generated-sources/library-r/${pkg//.//}/R.java
done

if [ ! -f $T/tools/kotlin-android-extensions-relocated.jar ]; then
    java -cp "$(echo $T/tools/asm*.jar | tr ' ' ':')" build/Relocate.java \
        $T/tools/kotlin-android-extensions.jar $T/tools/kotlin-android-extensions-relocated.jar
fi
