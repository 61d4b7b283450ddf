#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes.jar on the class path and
# links all resources (app + libraries) with Debian's aapt into R.java and an .ap_.
# Called by exec-maven-plugin in generate-sources; arguments: basedir builddir
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; ANDROID_ALL="$3"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS="$TARGET/aars"; GEN="$TARGET/generated-sources/aapt"; OUT="$TARGET/aapt"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$AARS" "$GEN" "$OUT"
mkdir -p "$AARS" "$GEN" "$OUT" "$TARGET/classes" "$TARGET/test-classes"

# Class path files written by maven-dependency-plugin:build-classpath (AARs only),
# in Maven's resolution order (dependents before their dependencies).
IFS=':' read -r -a MAIN_AARS <<< "$(cat "$TARGET/aar-main.classpath" 2>/dev/null || true)"
IFS=':' read -r -a ALL_AARS <<< "$(cat "$TARGET/aar-test.classpath" 2>/dev/null || true)"

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

# aapt v1 rejects @id/x before the @+id/x that declares it (aapt2 allows forward
# references): turn every "@id/ in non-values XML into "@+id/ (declaring is idempotent).
fix_forward_ids() {
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}

RES_ARGS=(); PKGS=()
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$AARS/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if is_main "$aar"; then dest="$TARGET/classes"; else dest="$TARGET/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
  done
  if is_main "$aar"; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 does not know AAPT2-era syntax that newer AARs ship:
      #  <id name="x"/>                        -> <item type="id" name="x"/>
      #  <attr format="f" name="android:x"/>   -> <attr name="android:x"/>  (re-declaring a framework attr)
      #  <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
      fix_forward_ids "$dir/res"
      RES_ARGS+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
  fi
done

# aapt v1 has no <macro> (AAPT2, material >= 1.8 uses ~350 of them, all single-line
# <macro name="m">?attr/x</macro>): expand every @macro/m in place and drop the definitions.
MACROS_SED="$OUT/macros.sed"; : > "$MACROS_SED"
for r in "${RES_ARGS[@]}"; do
  [ "$r" = "-S" ] && continue
  { grep -rh '<macro name=' "$r" --include='*.xml' 2>/dev/null || true; } \
    | sed -nE 's%.*<macro name="([^"]*)">([^<#]*)</macro>.*%s#@macro/\1([^A-Za-z0-9_]|$)#\2\\1#g%p' >> "$MACROS_SED"
done
if [ -s "$MACROS_SED" ]; then
  for r in "${RES_ARGS[@]}"; do
    [ "$r" = "-S" ] && continue
    find "$r" -name '*.xml' -print0 | xargs -0 -r sed -E -i -e '/<macro name=/d' -f "$MACROS_SED"
  done
fi

# aapt v1 predates the res/navigation type: stage the app's res with navigation*/ moved
# to xml*/ and @navigation/ references rewritten to @xml/ (R.navigation is re-added below).
STAGED="$OUT/app-res"
cp -r "$BASEDIR/src/main/res" "$STAGED"
NAV_NAMES=()
for d in "$STAGED"/navigation*; do
  [ -d "$d" ] || continue
  x="$STAGED/xml${d##*/navigation}"; mkdir -p "$x"
  for f in "$d"/*.xml; do NAV_NAMES+=("$(basename "$f" .xml)"); mv "$f" "$x/"; done
  rmdir "$d"
done
{ grep -rl "@navigation/" "$STAGED" || true; } | xargs -r sed -i "s#@navigation/#@xml/#g"
fix_forward_ids "$STAGED"

# Debian's framework-res.apk is API 29: resources added later (android:attr/lStar used by
# androidx.core >= 1.7, @android:color/system_* used by material >= 1.5, ...) are unknown to
# it. Build a small extra "android" package (id 0x01) that declares every public attr/color/
# dimen/string/integer/bool/style/id/drawable of android-all (API 35) missing from
# framework-res.apk, with its real id and a placeholder value, and pass it as a second -I.
# Only ids matter: at test time Robolectric uses the real SDK 35 framework resources.
EXTRA_FW="$OUT/android-extra"
rm -rf "$EXTRA_FW"; mkdir -p "$EXTRA_FW/res/values" "$EXTRA_FW/cls"
aapt dump resources "$FRAMEWORK" 2>/dev/null \
  | sed -nE 's#^ *spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):.*#\1 \2#p' | sort -u > "$EXTRA_FW/have.txt"
unzip -qq -o "$ANDROID_ALL" 'android/R$*.class' -d "$EXTRA_FW/cls"
{ echo '<resources>'
  for t in attr color dimen string integer bool style id drawable; do
    [ -f "$EXTRA_FW/cls/android/R\$$t.class" ] || continue
    javap -constants -cp "$EXTRA_FW/cls" "android.R\$$t" \
      | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
      | while read -r n id; do
          an=$n; [ "$t" = style ] && an=${n//_/.}          # R.style uses _ for .
          grep -qx "$t $an" "$EXTRA_FW/have.txt" && continue
          printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$t" "$an" "$id"
          case $t in
            attr)     printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$an";;
            color)    printf '  <color name="%s">#00000000</color>\n' "$an";;
            drawable) printf '  <drawable name="%s">#00000000</drawable>\n' "$an";;
            dimen)    printf '  <dimen name="%s">0dp</dimen>\n' "$an";;
            string)   printf '  <string name="%s"></string>\n' "$an";;
            integer)  printf '  <integer name="%s">0</integer>\n' "$an";;
            bool)     printf '  <bool name="%s">false</bool>\n' "$an";;
            style)    printf '  <style name="%s"/>\n' "$an";;
            id)       printf '  <item type="id" name="%s"/>\n' "$an";;
          esac
        done
  done
  echo '</resources>'; } > "$EXTRA_FW/res/values/values.xml"
echo '<manifest package="android"/>' > "$EXTRA_FW/AndroidManifest.xml"
aapt package -f -x -M "$EXTRA_FW/AndroidManifest.xml" -S "$EXTRA_FW/res" -F "$EXTRA_FW/android-extra.apk"

EXTRA=$(IFS=':'; echo "${PKGS[*]}")
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
# Filtered: the extra "android" package makes aapt warn "Package not found for resource
# #0101xxxx" / "entry index ... beyond type entryCount" for post-29 attrs; harmless.
echo "aapt: linking app + ${#PKGS[@]} library res dirs"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" -I "$EXTRA_FW/android-extra.apk" \
  -S "$STAGED" "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$OUT/resources.ap_" \
  2> >(grep -vE 'Package not found for resource #01|ResourceType W .*(beyond type entryCount|larger than entry count|entry count inconsistent)' >&2)
# Give the app's R an R.navigation class again, aliasing the staged R.xml ids.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
RJAVA="$GEN/${APP_PKG//.//}/R.java"
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  { echo "    public static final class navigation {"
    for n in $(printf '%s\n' "${NAV_NAMES[@]}" | sort -u); do
      echo "        public static final int $n = xml.$n;"
    done
    echo "    }"
    echo "}"; } > "$OUT/nav.snippet"
  sed -i '$ d' "$RJAVA"   # drop the closing brace of class R
  cat "$OUT/nav.snippet" >> "$RJAVA"
fi
