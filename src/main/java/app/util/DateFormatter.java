/*
 * Formats times as day, abbreviated month name and four-digit year in the device's default locale.
 * It formats either the current time on a 12-hour clock or a given epoch-millisecond value to the
 * second. Each format getter builds a new SimpleDateFormat, so no formatter instance is shared
 * between callers or threads.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
   public static final DateFormatter INSTANCE;

   public final SimpleDateFormat getDateFormat() {
      return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
   }

   public final SimpleDateFormat getDateTimeFormat() {
      return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());
   }

   /**
    * The pattern's hh with a gives 12-hour time plus an AM/PM marker.
    */
   public final String formatCurrentTime() {
      SimpleDateFormat appDateFormatWithTime = this.getDateTimeFormat();
      Date currentTime = new Date(System.currentTimeMillis());
      return appDateFormatWithTime.format(currentTime);
   }

   private final SimpleDateFormat createDateTimeFormat() {
      // HH is the 24-hour clock, so times twelve hours apart give different names.
      return new SimpleDateFormat("dd-MMM-yyyy-HH:mm:ss", Locale.getDefault());
   }

   public final String formatWithSeconds(long milliseconds) {
      SimpleDateFormat appDateFormatWithSecond = this.createDateTimeFormat();
      Date date = new Date(milliseconds);
      return appDateFormatWithSecond.format(date);
   }

   private DateFormatter() {
   }

   static {
      INSTANCE = new DateFormatter();
   }
}
