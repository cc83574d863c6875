#!/bin/bash
# Development aid: compiles a list of sources (paths relative to src/main/java, one per line) with
# kotlinc then javac, without Maven, so that several lists can be tried at once.
# Needs one `mvn generate-sources` first (target/aar, target/generated-sources/r).
# Usage: tools/devc.sh LIST OUTDIR   -> errors on stdout, exit status 0 when both compilers pass.
set -uo pipefail
B=$(cd "$(dirname "$0")/.." && pwd); T=$B/target; LIST=$1; OUT=$2
M2=${M2:-$HOME/.m2/repository}
if [ ! -f "$T/cp.txt" ] || [ "$B/pom.xml" -nt "$T/cp.txt" ]; then
  (cd "$B" && mvn -q -o dependency:build-classpath -Dmdep.outputFile="$T/cp.txt" >/dev/null)
fi
CP=$(tr ':' '\n' < "$T/cp.txt" | grep '\.jar$' | paste -sd: -)
CP=$CP:$(ls "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar 2>/dev/null | paste -sd: -)
KC=$M2/org/jetbrains/kotlin
KCP=$KC/kotlin-compiler-embeddable/2.2.10/kotlin-compiler-embeddable-2.2.10.jar:$KC/kotlin-stdlib/2.2.10/kotlin-stdlib-2.2.10.jar:$KC/kotlin-script-runtime/2.2.10/kotlin-script-runtime-2.2.10.jar:$KC/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$KC/kotlin-daemon-embeddable/2.2.10/kotlin-daemon-embeddable-2.2.10.jar:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
rm -rf "$OUT"; mkdir -p "$OUT/classes"
SRC=$B/src/main/java
grep -v '^\s*$' "$LIST" | sed "s|^|$SRC/|" | while read -r f; do [ -f "$f" ] && echo "$f"; done > "$OUT/all.txt"
find "$B/stubs/java" "$T/generated-sources/r" -name '*.java' -o -name '*.kt' 2>/dev/null | grep -E '\.(java|kt)$' >> "$OUT/all.txt"
grep '\.java$' "$OUT/all.txt" > "$OUT/java.txt"
rc=0
if grep -q '\.kt$' "$OUT/all.txt"; then
  java -Xmx3g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:ignore \
    -nowarn -cp "$CP" -d "$OUT/classes" $(cat "$OUT/all.txt") 2>&1 | grep -v '^warning' | sed "s|$B/||"
  rc=${PIPESTATUS[0]}
fi
if [ "$rc" = 0 ] && [ -s "$OUT/java.txt" ]; then
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -proc:none -cp "$OUT/classes:$CP" -d "$OUT/classes" @"$OUT/java.txt" 2>&1 \
    | grep -v '^Note:' | sed "s|$B/||"
  rc=${PIPESTATUS[0]}
fi
exit $rc
