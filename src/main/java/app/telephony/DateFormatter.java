/*
 * Formats epoch-millisecond timestamps as short date and time labels in the device's default
 * locale and time zone.
 */
package app.telephony;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {
    public static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {
    }

    /**
     * Years are compared in the default time zone, so a timestamp from a future year also gets the
     * year appended.
     */
    public final String formatDate(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // the year is only shown for dates outside the current year
        String pattern = "dd MMM";
        if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            pattern = "dd MMM yyyy";
        }
        // A new formatter is built on each call, so no formatter state is shared between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String format = simpleDateFormat.format(calendar.getTime());
        Intrinsics.checkNotNullExpressionValue(format, "formatter.format(calendar.time)");
        return format;
    }

    public final String formatTime(long timeMillis) {
        // Uses a 12-hour clock with a zero-padded hour and an AM/PM marker; 21:05 gives "09:05 PM"
        // in an English locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        String format = simpleDateFormat.format(calendar.getTime());
        Intrinsics.checkNotNullExpressionValue(format, "formatter.format(calendar.time)");
        return format;
    }
}
