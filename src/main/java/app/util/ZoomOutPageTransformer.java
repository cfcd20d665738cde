/*
 * Animates ViewPager2 pages so the centred page is full size and opaque, while pages moving off
 * shrink to at least 85% and fade to 50% opacity. Pages more than one width away are made
 * invisible.
 */
package app.util;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ZoomOutPageTransformer implements ViewPager2.PageTransformer {
   public static final Companion ZOOM_OUT = new Companion();

   @Override
   public void transformPage(View view, float position) {
      int pageWidth = view.getWidth();
      int pageHeight = view.getHeight();
      if (position >= -1.0F && position <= 1.0F) {
         float MIN_SCALE = 0.85F;
         float MIN_ALPHA = 0.5F;
         // Example: at position 0.1 the scale is 0.9 and alpha is (0.05/0.15)*0.5+0.5 ≈ 0.67, and
         // from 0.15 outward the scale stays 0.85 and alpha 0.5.
         float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
         float vertMargin = pageHeight * (1 - scaleFactor) / 2;
         float horzMargin = pageWidth * (1 - scaleFactor) / 2;
         // Pulls the shrunk page back toward the centre, moving left pages right and right pages
         // left, which narrows the gap between them.
         if (position < 0) {
            view.setTranslationX(horzMargin - vertMargin / 2);
         } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
         }

         view.setScaleX(scaleFactor);
         view.setScaleY(scaleFactor);
         view.setAlpha((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA);
      } else {
         view.setAlpha(0.0F);
      }
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
