#!/usr/bin/env bash
# Build step of the app module, run by Maven before the compilers:
#  1. copies src/main/java into target/app-sources, leaving out the files and folders listed in
#     build/excluded-sources.txt (the README says why each is out);
#  2. makes R with Debian's aapt from src/main/res and the res/ of every AAR, and the resource
#     package target/resources.ap_ that Robolectric loads;
#  3. unzips the classes of the test-only AARs (androidx.test) for the test class path.
set -euo pipefail
base=$1; target=$2
src=$base/src/main/java

# 1. sources
rm -rf "$target/app-sources"; mkdir -p "$target/app-sources"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | LC_ALL=C sort) |
    awk 'FILENAME == ARGV[1] { sub(/#.*/, ""); gsub(/[ \t]+$/, ""); if ($0 != "") ex[$0] = 1; next }
         { p = $0; while (1) { if (p in ex) next; if (p !~ /\//) break; sub(/\/[^\/]*$/, "", p) } print }' \
        "$base/build/excluded-sources.txt" - > "$target/app-sources.list"
(cd "$src" && tar cf - -T "$target/app-sources.list") | (cd "$target/app-sources" && tar xf -)

# 2. resources
rm -rf "$target/aar-res"; mkdir -p "$target/aar-res" "$target/generated-sources/r"
packages=""
res_args=()
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-res/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$dir/res" ]; then
        # aapt 1 reads newer AAR resources after three rewrites
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$dir/res")
    fi
done
# library R packages that the app's own code imports
packages="$packages:$(sed -e 's/#.*//' "$base/build/r-packages.txt" | grep -v '^[[:space:]]*$' | paste -sd: -)"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "${packages#:}"

# 3. classes of the test-only AARs
rm -rf "$target/test-aar-classes"; mkdir -p "$target/test-aar-classes"
tmp=$(mktemp -d)
for aar in "$target"/aars-test/*.aar; do
    [ -e "$target/aars/$(basename "$aar")" ] && continue
    rm -rf "$tmp"/*
    unzip -q -o "$aar" 'classes.jar' -d "$tmp" 2>/dev/null || continue
    unzip -q -o "$tmp/classes.jar" -d "$target/test-aar-classes"
done
rm -rf "$tmp"
