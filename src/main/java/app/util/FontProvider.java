/*
 * Loads the Lato bold or regular typeface from the app's assets by a fixed path. Every call
 * creates a new Typeface from the asset with no caching, so repeated calls repeat the file load.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontProvider {
   public static final FontProvider instance;

   private FontProvider() {
   }

   public final Typeface getBoldTypeface(Context context) {
      String fontPath = "fonts/lato_bold.ttf";
      return this.loadTypeface(context, fontPath);
   }

   public final Typeface getRegularTypeface(Context context) {
      String fontPath = "fonts/lato_regular.ttf";
      return this.loadTypeface(context, fontPath);
   }

   public final Typeface loadTypeface(Context context, String fontPath) {
      return Typeface.createFromAsset(context.getAssets(), fontPath);
   }

   static {
      FontProvider provider = new FontProvider();
      instance = provider;
   }
}
