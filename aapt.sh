#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml and src/main/res with Debian's aapt into
# target/resources.ap_, giving each resource the id that the committed activity/R.java names:
# a first run learns the names that res/ defines, a copy of res/ gets a values/public.xml pinned
# from R.java, and a second run packages that copy. The build fails if a pinned id is missed.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/com/example/lazycatbusiness/activity/R.java
T=target/aapt
ids() { # prints "type name decimal-id" for each int in an R.java
  awk '/static final class/ { t = $5 } /static final int [A-Za-z0-9_]+ *=/ {
    sub(/.*static final int /, ""); sub(/;.*/, ""); gsub(/ /, ""); split($0, a, "=")
    if (t != "styleable") print t, a[1], a[2] }' "$1" |
    while read -r t n v; do echo "$t $n $((v))"; done | sort
}
rm -rf $T && mkdir -p $T/scratch $T/final
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I $FW -J $T/scratch
cp -r src/main/res $T/res && mkdir -p $T/res/values
ids "$R" > $T/committed
ids $T/scratch/R.java | awk '{ print $1, $2 }' > $T/defined
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { d[$1 " " $2] = 1; next } ($1 " " $2) in d' $T/defined $T/committed |
    while read -r t n v; do
      if [ "$t" = id ] && ! grep -qs "type=\"id\" name=\"$n\"" src/main/res/values*/*.xml; then
        echo "  <item type=\"id\" name=\"$n\"/>"
      fi
      printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$t" "$n" "$v"
    done
  echo '</resources>'
} > $T/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S $T/res -I $FW -J $T/final -F target/resources.ap_
ids $T/final/R.java > $T/packaged
missed=$(awk 'NR == FNR { d[$1 " " $2] = 1; next } ($1 " " $2) in d' $T/defined $T/committed | comm -23 - $T/packaged)
if [ -n "$missed" ]; then echo "aapt gave other ids than R.java to: $missed" >&2; exit 1; fi
