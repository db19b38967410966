#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources),
# run after maven-dependency-plugin copied the AAR files to target/aar/main
# (compile/runtime scope) and target/aar/test (test-only scope).
#
#  1. unzips each AAR (target/aar-x); classes.jar + libs/*.jar go to
#     target/classes (main AARs) or target/test-classes (test-only AARs).
#  2. makes AAR res/ digestible for aapt v1 + API 29 framework-res.apk:
#     drops folders qualified above -v$MAX_API (core-splashscreen values-v31),
#     rewrites AAPT2-only syntax (see the sed lines below).
#  3. writes public.xml from the checked-in R.java so every app resource gets
#     exactly the id R.java states (unpinned library resources fill free slots).
#  4. aapt package -> target/resources.ap_ + target/aapt/R.txt; ArscTypeSwap.java
#     then swaps the attr type id back (see below).
#  5. fails the build unless every id in R.java equals the compiled table.
#  6. writes target/generated-sources/aapt-r/<lib package>/R.java for each AAR
#     (its own R.txt symbols, merged-table values).  aapt's own com/torsavik/R.java
#     stays in target/aapt/r and is never compiled: the checked-in R.java wins.
#  7. writes target/test-classes/com/android/tools/test_config.properties, the
#     file Robolectric reads to find the resource APK and manifest.
set -euo pipefail

mkdir -p "$2"
BASE=$(cd "$1" && pwd)
OUT=$(cd "$2" && pwd)
APP_PACKAGE=${APP_PACKAGE:-com.torsavik}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=${MAX_API:-29}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_R=$BASE/src/main/java/${APP_PACKAGE//.//}/R.java
GEN=$OUT/generated-sources/aapt-r
WORK=$OUT/aapt

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$WORK"
mkdir -p "$GEN" "$WORK/r" "$WORK/public/values" "$OUT/classes" "$OUT/test-classes/com/android/tools"

unzip_to() {  # $1 = zip file, $2 = destination dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

extract_jars() {  # $1 = unpacked aar dir, $2 = destination classes dir
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

# unzip every AAR copied by maven-dependency-plugin (target/aar/{main,test}/**/*.aar)
rm -rf "$OUT/aar-x"
for scope in main test; do
  [ -d "$OUT/aar/$scope" ] || continue
  while IFS= read -r aar; do
    rel=${aar#$OUT/aar/}
    unzip_to "$aar" "$OUT/aar-x/${rel%.aar}"
  done < <(find "$OUT/aar/$scope" -name '*.aar' | sort)
done

# aapt v1 refuses an enum/flag attr defined twice, even the same way (stripe's
# paymentsheet repeats payments-core's cardFormStyle): keep the first definition,
# later ones become plain references
python3 - "$OUT/aar-x/main" <<'PY'
import pathlib, re, sys
seen = set()
body = re.compile(r'<attr\b([^>/]*?)\bname="([^"]+)"([^>/]*)>((?:(?!<attr\b).)*?)</attr>', re.S)
for f in sorted(pathlib.Path(sys.argv[1]).glob('**/res/values*/*.xml')):
    t = f.read_text(encoding='utf-8')
    def sub(m):
        if m.group(2) in seen:
            return '<attr name="%s"/>' % m.group(2)
        seen.add(m.group(2))
        return m.group(0)
    u = body.sub(sub, t)
    if u != t:
        f.write_text(u, encoding='utf-8')
PY

RES_ARGS=()
PACKAGES=()
# each unpacked AAR is a directory holding AndroidManifest.xml
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  extract_jars "$dir" "$OUT/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    for q in "$dir"/res/*-v[0-9]*; do
      [ -d "$q" ] || continue
      v=${q##*-v}
      if [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -gt "$MAX_API" ]; then
        echo "build-res: dropping ${q#$OUT/} (API $v > $MAX_API)"
        rm -rf "$q"
      fi
    done
    # aapt v1 does not know AAPT2 syntax used by newer AARs:
    #  <id name="x"/>                      -> <item type="id" name="x"/>   (lifecycle/savedstate 2.3+)
    #  <attr name="android:x" format="y"/> -> no format on framework attrs (constraintlayout 2.1)
    #  <attr name="android:lStar"/>        -> dropped: API 31, unknown to the API-29 framework-res
    #                                         (core 1.9; its R field reads the app's lStar, below)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e '/<attr name="android:lStar"/d' {} +
    #  "@id/x" forward references (material 1.4 layouts) -> "@+id/x"
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg=$dir/R.txt")
  fi
done < <(find "$OUT/aar-x/main" -name AndroidManifest.xml -not -path "*/res/*" | sort)

if [ -d "$OUT/aar-x/test" ]; then
  while IFS= read -r manifest; do
    extract_jars "$(dirname "$manifest")" "$OUT/test-classes"
  done < <(find "$OUT/aar-x/test" -name AndroidManifest.xml -not -path "*/res/*" | sort)
fi

# --- public.xml from the checked-in R.java (styleable is not a resource type).
# aapt v1 aborts ("First type is not attr!") unless attr is type 0x01, but R.java
# (from an aapt2 build) has anim=0x7f01 and attr=0x7f04.  So attr is pinned to
# 0x01 and the type R.java puts at 0x01 to attr's slot; ArscTypeSwap.java swaps
# the two type ids back in the .ap_ and in the generated R sources afterwards.
# R.java field names have "_" where style names have "." (AppTheme_WhiteAccent is
# style AppTheme.WhiteAccent): collect the real style names of all resource dirs.
RES_DIRS=("$APP_RES")
for ((i = 1; i < ${#RES_ARGS[@]}; i += 2)); do RES_DIRS+=("${RES_ARGS[i]}"); done
find "${RES_DIRS[@]}" -path '*/values*' -name '*.xml' -exec grep -ho '<style [^>]*name="[^"]*"' {} + \
  | sed 's/.*name="\([^"]*\)".*/\1/' | sort -u > "$WORK/style-names.txt"

# --- first pass, nothing pinned: which R.java entries have a resource yet.  Only
# those are pinned and checked; the rest are counted and printed.
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
mkdir -p "$WORK/pass1/r"
aapt package -f -m --auto-add-overlay --no-crunch -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${RES_ARGS[@]}" -J "$WORK/pass1/r" --output-text-symbols "$WORK/pass1"
awk '$1 == "int" { print $2 "." $3 }' "$WORK/pass1/R.txt" > "$WORK/defined.txt"

awk -v swapfile="$WORK/type-swap" '
  FILENAME ~ /defined.txt$/ { have[$1] = 1; next }
  FNR == NR { s = $1; gsub(/\./, "_", s); style[s] = $1; next }
  /public static final class [a-z_]+/ { t = $5; next }
  t != "styleable" && /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
    v = $7; sub(";", "", v); v += 0
    n++; T[n] = t; N[n] = $5; V[n] = v
    ty = int(v / 65536) % 256
    if ((t in tid) && tid[t] != ty) { printf "R.java: %s.%s has type id 0x%02x, others 0x%02x\n", t, $5, ty, tid[t] > "/dev/stderr"; bad = 1 }
    tid[t] = ty
    if (!((t "." $5) in have)) { n--; none++ }
  }
  END {
    if (bad) exit 1
    A = ("attr" in tid) ? tid["attr"] : 1
    print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"
    for (i = 1; i <= n; i++) {
      ty = tid[T[i]]
      if (A != 1) { if (T[i] == "attr") ty = 1; else if (ty == 1) ty = A }
      id = 2130706432 + ty * 65536 + V[i] % 65536
      name = (T[i] == "style" && (N[i] in style)) ? style[N[i]] : N[i]
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", T[i], name, id
      if (T[i] == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", N[i]
    }
    print "</resources>"
    printf "%s\n", (A != 1) ? A : "" > swapfile
    printf "build-res: %d R.java entries pinned, %d without a resource\n", n, none > "/dev/stderr"
  }
' "$WORK/style-names.txt" "$WORK/defined.txt" "$APP_R" > "$WORK/public/values/public.xml"
SWAP=$(cat "$WORK/type-swap")

echo "build-res: aapt package with $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$WORK/public" -S "$APP_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$WORK/r" --output-text-symbols "$WORK" \
  -F "$OUT/resources.ap_"

if [ -n "$SWAP" ]; then
  "${JAVA:-java}" "$BASE/tools/ArscTypeSwap.java" 1 "$SWAP" "$OUT/resources.ap_" "$WORK/R.txt"
fi

# --- every id of the checked-in R.java must be what aapt assigned
awk '
  function num(s,   i, c, v) {     # portable (mawk/gawk) hex or decimal -> number
    if (s !~ /^0x/) return s + 0
    v = 0
    for (i = 3; i <= length(s); i++) { c = index("0123456789abcdef", tolower(substr(s, i, 1))) - 1; v = v * 16 + c }
    return v
  }
  FILENAME ~ /defined.txt$/ { have[$1] = 1; next }
  FNR == NR {                      # R.txt: "int attr name 0x7f04..." / "int[] styleable X { a, b }"
    if ($1 == "int")   txt[$2 "." $3] = num($4)
    if ($1 == "int[]") { s = $0; sub(/^[^{]*\{ */, "", s); sub(/ *\}.*$/, "", s)
                         n = split(s, a, / *, */); r = ""
                         for (i = 1; i <= n; i++) r = r (i > 1 ? "," : "") sprintf("%d", num(a[i]))
                         txt[$2 "." $3] = r }
    next }
  /public static final class [a-z_]+/ { t = $5; next }
  /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
    v = $7; sub(";", "", v); k = t "." $5; if (!(k in have)) next; checked++
    if (!(k in txt) || txt[k] != v + 0) { printf "R.java %s = %s but aapt gave %s\n", k, v, txt[k]; bad++ } }
  /public static final int\[\] [A-Za-z0-9_]+ = new int\[\] *\{/ {
    s = $0; sub(/^[^{]*\{ */, "", s); sub(/ *\}.*$/, "", s); gsub(/ /, "", s)
    k = t "." $5; if (!(k in txt)) next; checked++
    if (!(k in txt) || txt[k] != s) { printf "R.java %s = {%s} but aapt gave {%s}\n", k, s, txt[k]; bad++ } }
  END { printf "build-res: %d ids of R.java checked against the compiled table, %d mismatches\n", checked, bad; exit bad > 0 }
' "$WORK/R.txt" "$WORK/defined.txt" "$APP_R"

# --- R classes of the libraries: each AAR's own symbols (its R.txt), values from
# the merged table (target/aapt/R.txt).  The app's R is the checked-in R.java.
for entry in "${PACKAGES[@]}"; do
  pkg=${entry%%=*}; txt=${entry#*=}
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); final[k] = v; next }
    { k = $2 " " $3
      # X_android_lStar (dropped above) reads X_lStar: the fallback core itself uses
      if (!(k in final) && $3 ~ /_android_lStar$/) { a = $3; sub(/_android_lStar$/, "_lStar", a); if (($2 " " a) in final) final[k] = final[$2 " " a] }
      if (!(k in final)) { missing++; next }
      if (k in done) next; done[k] = 1       # an R.txt may name a symbol twice (stripe paymentsheet)
      if (!($2 in seen)) { seen[$2] = 1; order[++nt] = $2 }
      v = final[k]; if ($1 == "int[]") v = "new int[] " v
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END {
      printf "package %s;\n\n/** Generated by build-res.sh from the AAR R.txt and the merged resource table. */\n", pkg
      printf "public final class R {\n  private R() {}\n"
      for (i = 1; i <= nt; i++) printf "\n  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      printf "}\n"
      if (missing) printf "build-res: %s: %d symbols of its R.txt are not in the merged table (dropped)\n", pkg, missing > "/dev/stderr"
    }' "$WORK/R.txt" "$txt" > "$GEN/${pkg//.//}/R.java"
done

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PACKAGE
PROPS
echo "build-res: $OUT/resources.ap_ ($(stat -c %s "$OUT/resources.ap_") bytes), ${#PACKAGES[@]} library R classes"
