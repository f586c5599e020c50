#!/bin/bash
# Run by Maven at generate-sources (pom.xml), from the project root.
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes.jar
# into target/classes (androidx.test's into target/test-classes), support-library classes
# relocated to AndroidX with jarjar; then aapt makes R (target/generated-sources/r) and
# target/resources.ap_ from src/main/res and every AAR's res. Skips what is already done.
set -euo pipefail
T=target
AARS=$T/aars
EX=$T/aar-unpacked
GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
# packages whose R.java already stands in src/main/java
OWN_R="androidx.lifecycle.viewmodel.savedstate com.google.android.gms.maps"
TEST_ONLY="monitor espresso-idling-resource"
# built on the old support library (what Jetifier does in a Gradle build)
RELOCATE="caldroid picasso lib-core lib-core-slh"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f $FW ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

stamp_of() { (cd "$1" && ls -l --time-style=+%s . | md5sum | cut -d' ' -f1); }

# 1. unpack the AARs and their classes
AAR_STAMP=$(stamp_of $AARS)
if [ "$(cat $T/.aars.stamp 2>/dev/null)" != "$AAR_STAMP" ] || [ ! -d $T/classes/androidx/appcompat ]; then
    rm -rf $EX && mkdir -p $EX $T/classes $T/test-classes
    cat > $T/jarjar.rules <<'EOF'
rule android.support.v4.app.** androidx.fragment.app.@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter
rule android.support.annotation.** androidx.annotation.@1
rule android.support.media.ExifInterface androidx.exifinterface.media.ExifInterface
EOF
    JARJAR_CP=$(ls $T/tools/*.jar | tr '\n' ':')
    for aar in $AARS/*.aar; do
        name=$(basename "$aar" .aar)
        d=$EX/$name
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        jar="$d/classes.jar"
        [ -f "$jar" ] || continue
        if [[ " $RELOCATE " == *" $name "* ]]; then
            java -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process $T/jarjar.rules "$jar" "$d/classes-x.jar"
            jar="$d/classes-x.jar"
        fi
        out=$T/classes
        case " $TEST_ONLY " in *" $name "*) out=$T/test-classes ;; esac
        unzip -q -o "$jar" -d "$out"
    done
    echo "$AAR_STAMP" > $T/.aars.stamp
fi

# 2. aapt: R and resources.ap_
RES_STAMP=$( { echo "$AAR_STAMP"; find src/main/res src/main/AndroidManifest.xml -type f -printf '%p %s %T@\n' 2>/dev/null | sort; } | md5sum | cut -d' ' -f1)
if [ "$(cat $T/.res.stamp 2>/dev/null)" != "$RES_STAMP" ] || [ ! -f $T/resources.ap_ ]; then
    args=()
    pkgs=()
    for d in $EX/*/; do
        name=$(basename "$d")
        case " $TEST_ONLY " in *" $name "*) continue ;; esac
        [ -d "$d/res" ] && args+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        case " $OWN_R com.seldavio.parents " in *" $p "*) ;; *) [ -n "$p" ] && pkgs+=("$p") ;; esac
    done
    extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
    rm -rf $GEN && mkdir -p $GEN
    res=()
    [ -d src/main/res ] && res=(-S src/main/res)
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${args[@]}" \
        -I $FW -J $GEN -F $T/resources.ap_ --extra-packages "$extra"
    echo "$RES_STAMP" > $T/.res.stamp
fi
