/*
 * Checks runtime permissions and requests a missing one through the calling activity. Request
 * codes 101 to 108 are set in the static block and read through getters, so callers can match the
 * code later seen in the activity's permission result callback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
   private static int code102;
   private static int code103;
   private static int code101;
   private static int code104;
   private static int code106;
   private static int code108;
   public static final PermissionHelper instance;

   private PermissionHelper() {
   }

   /**
    * Returns true only if the permission is already granted. False means either a null context or
    * that a request was just started, with the user's answer delivered later to the activity under
    * this request code. Because of the cast, context must be an Activity whenever the permission
    * is missing.
    */
   public final boolean checkAndRequestPermission(Context context, String permissionString, int code) {
      boolean _hasPermission = false;
      if (context != null) {
         boolean notGranted = ContextCompat.checkSelfPermission(context, permissionString) != PackageManager.PERMISSION_GRANTED;
         if (notGranted) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permissionString)) {
               ActivityCompat.requestPermissions((Activity)context, new String[]{permissionString}, code);
            } else {
               ActivityCompat.requestPermissions((Activity)context, new String[]{permissionString}, code);
            }
         } else {
            _hasPermission = true;
         }
      }

      return _hasPermission;
   }

   public final int getCode101() {
      return code101;
   }

   public final int getCode103() {
      return code103;
   }

   public final int getCode108() {
      return code108;
   }

   public final int getCode104() {
      return code104;
   }

   public final int getCode102() {
      return code102;
   }

   public final boolean isPermissionGranted(Context context, String permission) {
      return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
   }

   static {
      PermissionHelper helper = new PermissionHelper();
      instance = helper;
      code102 = 102;
      code103 = 103;
      code101 = 101;
      code104 = 104;
      code106 = 106;
      code108 = 108;
   }
}
