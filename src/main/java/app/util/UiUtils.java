/*
 * Static UI helpers that parse HTML into styled text with the legacy mode flag and convert a fixed
 * 200dp width to pixels for the context's display. A color resource is looked up through
 * ContextCompat so it resolves the same way across API levels.
 */
package app.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public abstract class UiUtils {
   public static final Spanned fromHtmlString(String strHTML) {
      // A null input gives an empty Spanned.
      return strHTML == null ? new SpannableString("") : Html.fromHtml(strHTML, Html.FROM_HTML_MODE_LEGACY);
   }

   public static final float getDefaultWidthPx(Context context) {
      // 200dp; for example, 400px at density 2.
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, context.getResources().getDisplayMetrics());
   }

   public static final int getColorCompat(Context context, int resId) {
      return ContextCompat.getColor(context, resId);
   }
}
