/*
 * Public entry point to the package's string helpers. Each method forwards its arguments unchanged
 * to StringsKt, StringsJVMKt, AppendableKt, IndentKt or StringNumbersKt, and the last three of
 * those are package-private, so code outside app.text reaches them only through here. The $default
 * variants carry a bit mask telling the callee which trailing arguments to replace with their
 * defaults, plus an Object marker that is passed along untouched.
 */
package app.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public abstract class TextKt extends TextBase {
    public static int indexOf$default(CharSequence sequence, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf$default(sequence, string, startIndex, ignoreCase, mask, marker);
    }

    /**
     * The two lastIndexOf$default overloads differ only in searching for a char or a String; Java
     * picks one by the static type of the second argument.
     */
    public static int lastIndexOf$default(CharSequence sequence, char c, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.lastIndexOf$default(sequence, c, startIndex, ignoreCase, mask, marker);
    }

    public static int lastIndexOf$default(CharSequence sequence, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.lastIndexOf$default(sequence, string, startIndex, ignoreCase, mask, marker);
    }

    public static List split$default(CharSequence sequence, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split$default(sequence, delimiters, ignoreCase, limit, mask, marker);
    }

    public static String substringAfter$default(String str, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        return StringsKt.substringAfter$default(str, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String substringAfterLast$default(String str, char delimiter, String missingDelimiterValue, int mask, Object marker) {
        return StringsKt.substringAfterLast$default(str, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String substringBefore$default(String str, char delimiter, String missingDelimiterValue, int mask, Object marker) {
        return StringsKt.substringBefore$default(str, delimiter, missingDelimiterValue, mask, marker);
    }

    /**
     * A null transform makes AppendableKt pick the conversion from the element's own type.
     */
    public static void appendElement(Appendable appendable, Object obj, Function1 function1) throws IOException {
        AppendableKt.appendElement(appendable, obj, function1);
    }

    public static String substringBeforeLast$default(String str, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        return StringsKt.substringBeforeLast$default(str, delimiter, missingDelimiterValue, mask, marker);
    }

    /**
     * Returns a CharSequence, so callers holding a String must convert the result themselves.
     */
    public static CharSequence trim(CharSequence sequence) {
        return StringsKt.trim(sequence);
    }

    /**
     * No null check here; IndentKt.trimIndent rejects a null str through checkNotNullParameter.
     */
    public static String trimIndent(String str) {
        return IndentKt.trimIndent(str);
    }

    /**
     * Always parses in radix 10 and yields null, rather than throwing, for text that is not a
     * number.
     */
    public static Long toLongOrNull(String str) {
        return StringNumbersKt.toLongOrNull(str);
    }

    /**
     * ignoreCase is passed through explicitly, unlike in endsWith$default below.
     */
    public static boolean endsWith(String str, String suffix, boolean ignoreCase) {
        return StringsJVMKt.endsWith(str, suffix, ignoreCase);
    }

    public static boolean endsWith$default(String str, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsJVMKt.endsWith$default(str, suffix, ignoreCase, mask, marker);
    }

    /**
     * IndentKt uses this to decide which lines count toward the common indent and which end lines
     * to drop.
     */
    public static boolean isBlank(CharSequence charSequence) {
        return StringsJVMKt.isBlank(charSequence);
    }

    /**
     * With mask 4, ignoreCase falls back to its default.
     */
    public static String replace$default(String str, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsJVMKt.replace$default(str, oldValue, newValue, ignoreCase, mask, marker);
    }

    public static boolean startsWith$default(String str, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsJVMKt.startsWith$default(str, prefix, ignoreCase, mask, marker);
    }

    public static boolean contains$default(CharSequence sequence, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains$default(sequence, other, ignoreCase, mask, marker);
    }

    /**
     * Char overload of indexOf$default; a char argument binds here and a String argument binds to
     * the overload at the top of the class.
     */
    public static int indexOf$default(CharSequence charSequence, char c, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf$default(charSequence, c, startIndex, ignoreCase, mask, marker);
    }
}
