/*
 * Shows alert dialogs that back press and outside taps cannot close, so the user must press a
 * button. showDialog titles the dialog with the app name, adds an optional Cancel button and
 * substitutes a plain-dismiss listener when none is given. showSettingsDialog uses showDialog with
 * an Allow button that opens this app's system details screen. showOkDialog and showYesNoDialog
 * build untitled dialogs directly, without the null-context check or exception catching that
 * showDialog has.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import crazy.pradeep.multismssender.R;

public final class DialogHelper {
   public static final DialogHelper instance;

   private DialogHelper() {
   }

   /**
    * Dismisses first, then starts the application-details settings screen for this package with
    * request code 978, so the activity's result callback can recognise the return from settings by
    * that code.
    */
   private static final void openAppSettings(Activity activity, DialogInterface dialog, int which) {
      dialog.dismiss();
      Intent intent = new Intent();
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
      intent.setData(uri);
      activity.startActivityForResult(intent, 978);
   }

   private static final void dismissOnClick(DialogInterface dialogInterface, int id) {
      dialogInterface.dismiss();
   }

   private static final void dismissOnCancel(DialogInterface dialogInterface, int id) {
      dialogInterface.dismiss();
   }

   private static final void dismissOnNo(DialogInterface dialogInterface, int id) {
      dialogInterface.dismiss();
   }

   /**
    * Always offers Cancel. The activity is captured so the Allow listener can pass it on for
    * building the settings intent.
    */
   public final void showSettingsDialog(final Activity activity, String message) {
      this.showDialog(activity, message, "Allow", true, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            DialogHelper.instance.openAppSettings(activity, dialog, which);
         }
      });
   }

   public final void showDialog(Context context, String message, String positiveButton, boolean isCancel, android.content.DialogInterface.OnClickListener onClickListener) {
      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         String title;
         // A null context leaves the title null and skips show(), and any exception thrown while
         // building is printed rather than rethrown.
         if (context != null) {
            title = context.getString(R.string.app_name);
         } else {
            title = null;
         }

         builder.setTitle(title);
         builder.setMessage(message);
         builder.setCancelable(false);
         if (onClickListener == null) {
            onClickListener = new android.content.DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int i) {
                  DialogHelper.instance.dismissOnClick(dialogInterface, i);
               }
            };
         }

         builder.setPositiveButton(positiveButton, onClickListener);
         if (isCancel) {
            builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int i) {
                  DialogHelper.instance.dismissOnCancel(dialogInterface, i);
               }
            });
         }

         Dialog dialog = builder.create();
         if (context != null) {
            dialog.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Unlike showDialog, this adds no title and passes onClickListener through as given, even if it
    * is null.
    */
   public final void showOkDialog(Context context, String message, android.content.DialogInterface.OnClickListener onClickListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton("OK", onClickListener);
      builder.create().show();
   }

   /**
    * The No button only dismisses, so any action belongs in the Yes listener.
    */
   public final void showYesNoDialog(Context context, String message, android.content.DialogInterface.OnClickListener onClickListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(message);
      builder.setCancelable(false);
      builder.setPositiveButton("Yes", onClickListener);
      builder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialogInterface, int i) {
            DialogHelper.instance.dismissOnNo(dialogInterface, i);
         }
      });
      builder.create().show();
   }

   static {
      DialogHelper helper = new DialogHelper();
      instance = helper;
   }
}
