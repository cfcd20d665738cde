/*
 * Re-indents multi-line text. It splits the text into lines and takes the smallest
 * leading-whitespace width, from measureIndent, over the non-blank lines. It hands each kept line
 * and that width to TextBase.drop, prefixes the result through the function from prefixMapper, and
 * joins the lines again.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

abstract class IndentKt extends AppendableKt {
    /**
     * An empty prefix yields the shared identity function, so no wrapper is allocated and lines
     * pass through untouched; otherwise a local class captures the prefix.
     */
    private static final Function1 prefixMapper(String prefix) {
        // prepends the prefix to a line
        final class PrefixLine extends Lambda implements Function1 {
            PrefixLine() {
                super(1);
            }

            public final String invoke(String line) {
                Intrinsics.checkNotNullParameter(line, "line");
                return prefix + line;
            }

            @Override
            public Object invoke(Object o) {
                return invoke((String) o);
            }
        }
        return prefix.length() == 0 ? IdentityLine.INSTANCE : new PrefixLine();
    }

    // index of the first non-whitespace character, or the line length if there is none
    private static final int measureIndent(String line) {
        int length = line.length();
        int index = 0;
        for (; index < length; ++index) {
            if (!CharsKt.isWhitespace(line.charAt(index))) {
                break;
            }
        }
        // An empty or all-whitespace line is marked -1 here and then reported as its full length:
        // "   " gives 3, while "  ab" gives 2.
        if (index == length) {
            index = -1;
        }
        return index == -1 ? line.length() : index;
    }

    /**
     * Replaces the smallest common indent of the lines with [newIndent]; a blank first or last line is dropped.
     */
    public static final String replaceIndent(String text, String newIndent) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        Intrinsics.checkNotNullParameter(newIndent, "newIndent");
        List lines = StringsKt.lines(text);
        // Blank lines are left out of the minimum, so a blank line with a short indent cannot
        // shrink the common indent.
        ArrayList nonBlankLines = new ArrayList();
        for (Object line : lines) {
            if (!TextKt.isBlank((String) line)) {
                nonBlankLines.add(line);
            }
        }

        Collection indents = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonBlankLines, 10));
        Iterator iterator = nonBlankLines.iterator();
        while (iterator.hasNext()) {
            indents.add(measureIndent((String) iterator.next()));
        }

        Integer minIndent = (Integer) CollectionsKt.minOrNull(indents);
        int index = 0;
        // When every line is blank, minOrNull returns null and nothing is stripped.
        int minCommonIndent = minIndent != null ? minIndent.intValue() : 0;
        // Only a capacity hint for the StringBuilder: the text length plus one new indent per
        // line.
        int resultSizeEstimate = text.length() + newIndent.length() * lines.size();
        Function1 indentAddFunction = prefixMapper(newIndent);
        int lastIndex = CollectionsKt.getLastIndex(lines);
        Collection result = new ArrayList();
        for (Object item : lines) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String line = (String) item;
            // Every middle line is kept, even a blank one; the first or last line is discarded
            // only if it is blank. Example: for lines "", "    a", "      b", "" the minimum
            // indent is 4, both blank ends are dropped, and trimIndent gives "a\n  b".
            if (index != 0 && index != lastIndex || !TextKt.isBlank(line)) {
                String dropped = TextBase.drop(line, minCommonIndent);
                if (dropped != null) {
                    String indented = (String) indentAddFunction.invoke(dropped);
                    if (indented != null) {
                        line = indented;
                    }
                }
            } else {
                line = null;
            }
            if (line != null) {
                result.add(line);
            }
            index = nextIndex;
        }

        // Joins the kept lines with "\n" and adds no trailing separator.
        String joined = ((StringBuilder) CollectionsKt.joinTo$default(result, new StringBuilder(resultSizeEstimate), "\n", null, null, 0, null, null, 124, null)).toString();
        Intrinsics.checkNotNullExpressionValue(joined, "mapIndexedNotNull { inde\u2026\"\\n\")\n        .toString()");
        return joined;
    }

    /**
     * Removes the smallest common indent from the lines; a blank first or last line is dropped.
     */
    public static String trimIndent(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return replaceIndent(text, "");
    }
}
