/*
 * Parses a signed integer string in a given radix into a Long, returning null instead of throwing
 * on empty input, a bare sign, a bad digit or overflow.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

abstract class StringNumbersKt extends NumberConversionsBase {
    /**
     * Parses the string as a [Long] number or returns `null` if the string is not a valid representation of a number.
     */
    public static Long toLongOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return toLongOrNullRadix(str, 10);
    }

    public static final Long toLongOrNullRadix(String str, int radix) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharsKt.checkRadix(radix);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        char firstChar = str.charAt(0);
        // The value is built as a negative number so that Long.MIN_VALUE, which has no positive
        // counterpart, still fits; limit is the lowest value allowed.
        long limit = -Long.MAX_VALUE;
        boolean isNegative;
        if (firstChar < '0') {
            isNegative = true;
            if (length == 1) {
                return null;
            }

            if (firstChar == '-') {
                limit = Long.MIN_VALUE;
                start = 1;
            } else {
                if (firstChar != '+') {
                    return null;
                }

                isNegative = false;
                start = 1;
            }
        } else {
            isNegative = false;
        }

        long result = 0L;
        // Starts at a sentinel. Once result drops below it, multmin is replaced by limit / radix
        // and checked again; falling below the replaced bound means the next multiply would pass
        // limit.
        long multmin = -256204778801521550L;
        for (int i = start; i < length; ++i) {
            int digit = CharsKt.digitOf(str.charAt(i), radix);
            if (digit < 0) {
                return null;
            }

            if (result < multmin) {
                if (multmin != -256204778801521550L) {
                    return null;
                }
                multmin = limit / radix;
                if (result < multmin) {
                    return null;
                }
            }

            result *= radix;
            long digitValue = (long) digit;
            if (result < limit + digitValue) {
                return null;
            }

            result -= digitValue;
        }

        // Example: for "-12" in radix 10, result goes 0, -1, -12 and is returned as it is; "+7"
        // ends at -7 and is negated to 7.
        return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
