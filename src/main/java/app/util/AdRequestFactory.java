package app.util;

public final class AdRequestFactory {
   public static final AdRequestFactory instance;

   private AdRequestFactory() {
   }

   static {
      instance = new AdRequestFactory();
   }

   /**
    * Builds a fresh request on every call; nothing is kept in the instance.
    */
   public static final g2.f_2 createAdRequest() {
      g2.f_2 adRequest = new g2.f_2.a_2().c();
      return adRequest;
   }
}
