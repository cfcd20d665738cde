/*
 * Checks a Firebase Realtime Database node for a newer app release and prompts the user to update.
 * The constructor resolves the reference only when a network is available, and attachListener and
 * detachListener then add and remove one shared listener on it. Each data event stores a feature
 * flag in preferences, compares the remote version with the installed versionCode, and may show a
 * non-cancelable dialog that opens the Play Store or, on a forced update, exits the activity.
 */
package app.update

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import crazy.pradeep.multismssender.R
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.util.AppUtils
import app.util.PrefsHelper

class UpdateHandler(private val activity: Activity?) {
    private var databaseRef: DatabaseReference? = null
    /**
     * Held as one instance so detachListener removes exactly the object that attachListener added.
     */
    private val listener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (activity != null) {
                try {
                    // These casts are unchecked: a missing child or a value of another type throws
                    // and lands in the catch below, so no dialog appears.
                    val canCallApi =
                        dataSnapshot.child("can_call_app_new_api").value as Boolean
                    PrefsHelper.INSTANCE.setFeatureAppNews(activity, canCallApi)
                    val value: Map<*, *> = dataSnapshot.child(activity.getString(R.string.firebase_app_util_db_col_app_version_new)).value as HashMap<*, *>
                    val vCode = activity.packageManager
                        .getPackageInfo(activity.packageName, 0).versionCode
                    // Firebase returns whole numbers as Long; for example, remote 42 against
                    // installed 40 shows the dialog, while 40 against 40 shows nothing.
                    val version = value["version"] as Long
                    val forceupdate = value["forceupdate"] as Boolean

                    if (version > vCode) {
                        showUpdateDialog(forceupdate)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {
            Log.e("TAG", "onCancelled: " + databaseError.message)
        }
    }

    init {
        // Without a network at construction the reference stays null, and attach and detach do
        // nothing even if the network returns later.
        if (AppUtils.isNetworkAvailable(activity!!)) {
            databaseRef = FirebaseDatabase.getInstance()
                .reference
                .child(activity.getString(R.string.firebase_app_util_db))
        }
    }

    private fun openPlayStore() {
        val appPackageName: String = activity!!.packageName
        // Tries the market scheme first and falls back to the web store page when no activity
        // handles it.
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (exception: ActivityNotFoundException) {
            AppUtils.recordException(exception)
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun showUpdateDialog(forceupdate: Boolean) {
        if (activity != null) {
            val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
            alertDialogBuilder.setTitle(activity.getString(R.string.update_info))
            // Back presses and outside taps cannot dismiss the dialog, so the user must pick a
            // button.
            alertDialogBuilder.setCancelable(false)

            try {
                alertDialogBuilder.setMessage(
                    "New Version Available for " + activity.packageManager
                        .getApplicationLabel(
                            activity.packageManager
                                .getApplicationInfo(activity.packageName, 0)
                        )
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // If the label lookup fails, the dialog is still shown, just without a message.
                e.printStackTrace()
                AppUtils.recordException(e)
                AppUtils.logCrashlyticsMessage("UpdateHandler " + e.message)
            }

            alertDialogBuilder.setPositiveButton("Update") { dialog, id ->
                openPlayStore()
            }
            val cancelString = if (forceupdate) {
                "Exit"
            } else {
                "Cancel"
            }
            alertDialogBuilder.setNegativeButton(cancelString) { dialog, id ->
                dialog.dismiss()
                // Only a forced update closes the activity; "Cancel" merely dismisses the dialog.
                if (forceupdate) {
                    activity.finish()
                }
            }

            val alertDialog: Dialog = alertDialogBuilder.create()
            try {
                alertDialog.show()
            } catch (e: Exception) {
                Log.v("TAG", e.toString())
                AppUtils.recordException(e)
                AppUtils.logCrashlyticsMessage("UpdateHandler+ alertDialog.show() " + e.message)
            }
        }
    }

    fun attachListener() {
        if (databaseRef != null) {
            // The listener fires with the current value and again on every change while attached,
            // so the dialog can reappear each time the node changes.
            databaseRef!!.addValueEventListener(listener)
        }
    }

    fun detachListener() {
        if (databaseRef != null) {
            databaseRef!!.removeEventListener(listener)
        }
    }
}
