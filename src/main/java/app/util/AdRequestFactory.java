/*
 * Builds a fresh default AdRequest with no extra settings on every call. createAdRequest is
 * static, so callers do not need the singleton instance.
 */
package app.util;

import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {
   public static final AdRequestFactory instance;

   private AdRequestFactory() {
   }

   static {
      instance = new AdRequestFactory();
   }

   public static final AdRequest createAdRequest() {
      AdRequest adRequest = new AdRequest.Builder().build();
      return adRequest;
   }
}
