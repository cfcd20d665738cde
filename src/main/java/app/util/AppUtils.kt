/*
 * Shared helpers for showing colored toasts, checking and requesting the default SMS app role,
 * reading network state and device details, date stamps, phone-number checks, and launching share,
 * mail and store intents. Most methods catch exceptions and send them to Crashlytics through
 * recordException, so callers get a fallback value or no action instead of a crash. The three
 * toast helpers all go through showCustomToast, which picks a background color from the private
 * color fields. ensureDefaultSmsApp relies on isDefaultSmsApp and answers later through the
 * activity's result callback with request code 222.
 */
package app.util

import android.app.Activity
import android.app.role.RoleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.firebase.crashlytics.FirebaseCrashlytics

import crazy.pradeep.multismssender.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object AppUtils {

    /**
     * Hex color strings passed to Color.parseColor; a malformed value there would throw when a
     * toast is shown.
     */
    private var colorGreen = "#07a94e"
    private var colorRed = "#dd0000"
    private var colorBlue = "#0784be"

    /**
     * Inflates the custom toast layout, sets its text and background, and shows it centered for a
     * short time; if no inflater service is returned, nothing is shown.
     */
    private fun showCustomToast(context: Context, text: String, color: String?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

        if (inflater != null) {
            val layout: View = inflater.inflate(R.layout.custom_toast, null)
            val textView = layout.findViewById<TextView>(R.id.pop_txt)
            textView.text = text

            // A null color falls back to the info blue.
            if (color == null) {
                textView.setBackgroundColor(Color.parseColor(colorBlue))
            } else
                textView.setBackgroundColor(Color.parseColor(color))


            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            // The offset moves the toast 100 pixels below the exact center of the screen.
            toast.setGravity(Gravity.CENTER, 0, 100)
            toast.view = layout
            toast.show()
        }
    }

    /**
     * Returns true only when the app already holds the SMS role or is the default SMS package.
     * Otherwise it may launch the system prompt and returns false right away, before the user
     * answers, so the answer arrives in the activity's result callback with request code 222.
     */
    fun ensureDefaultSmsApp(activity: Activity): Boolean {

        val defaultApp = isDefaultSmsApp(activity)

        Log.e("checkDefaultSettings", "defaultApp " + defaultApp)

        if (!defaultApp) {
            try {
                val intent: Intent

                // Android 10+ requires role
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    val roleManager = activity.getSystemService(Context.ROLE_SERVICE) as RoleManager
                    if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)) {
                        // If the role turns out to be held here, no prompt is launched, but the
                        // method still returns false below.
                        if (!roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
                            Log.e("checkDefaultSettings", "granting permission")
                            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)

                            activity.startActivityForResult(intent, 222)
                        } else {
                            Log.e("checkDefaultSettings", "Role granted")
                        }
                    } else {
                        Log.e("checkDefaultSettings", "Role not available granted")
                    }
                }
                // For old Android
                else {
                    intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                        activity.packageName)

                    activity.startActivityForResult(intent, 222)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                recordException(e)
            }

            // Returned whether or not a prompt was started or an exception was caught.
            return false
        }
        return true
    }

    /**
     * Builds a plain-text block of app version and device fields for feedback mail. If
     * getPackageInfo throws, the result is an empty string and the error is recorded.
     */
    fun getDeviceInfo(context: Context): String {
        var deviceInfo = ""
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            var version = pInfo.versionName

            val deviceModel = Build.MODEL
            val osVersion = Build.VERSION.SDK_INT
            val brand = Build.BRAND
            val board = Build.BOARD
            val device = Build.DEVICE
            val product = Build.PRODUCT

            deviceInfo = "---------------------------------------------------\n"
            deviceInfo += " App version  : " + version + "\n"
            deviceInfo += "  Phone Model     : $deviceModel\n"
            // trimIndent drops the blank first and last lines and the shared 16-space indent, so
            // API level 33 gives "Android version: 33" plus a newline, without the two-space
            // indent the other rows have.
            deviceInfo += ("\n                Android version: " + osVersion + "\n                " +
                    "" + "\n                ").trimIndent()
            deviceInfo += "  Board           : $board\n"
            deviceInfo += "  Brand           : $brand\n"
            deviceInfo += "  Device          : $device\n"
            deviceInfo += "  Product         : $product\n"
            deviceInfo += " ---------------------------------------------------\n\n"
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
        }
        return deviceInfo
    }

    /**
     * The mail body is the device info text, so feedback arrives with version and model details.
     */
    fun sendFeedbackEmail(context: Context) {

        val emailIds = arrayOf("feedback@mail.example")
        val deviceInfo = getDeviceInfo(context)

        try {
            val i = Intent(Intent.ACTION_SEND)
            i.putExtra(Intent.EXTRA_EMAIL, emailIds)
            i.type = "message/rfc822"
            i.putExtra(Intent.EXTRA_SUBJECT, "MSS Feedback")
            i.putExtra(Intent.EXTRA_TEXT, deviceInfo)
            // Restricting the intent to one mail app package makes startActivity throw when that
            // app is missing, which leads to the fallback below.
            i.setPackage("com.google.android.gm")
            context.startActivity(i)
        } catch (ex: Exception) {
            recordException(ex)
            // The same mail intent without a package, so the system picks any app that handles
            // message/rfc822.
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds)
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MSS Feedback")
            emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo)
            // With no mail app at all, nothing opens and the error is recorded.
            try {
                context.startActivity(emailIntent)
            } catch (e: ActivityNotFoundException) {
                recordException(e)
            }
        }
    }

    /**
     * Formats today with a two-digit day, abbreviated month name and four-digit year, joined by
     * hyphens, in the default locale.
     */
    fun getCurrentDate(): String {
        val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val date = sdf.format(Date())
        Log.d("Date", " $date")
        return date
    }

    /**
     * Returns the date in the same form as getCurrentDate, then a space, then the 12-hour time.
     */
    fun getCurrentDateTime(): String {
        // Create a DateFormatter object for displaying date in specified format.
        val cal = Calendar.getInstance()
        // "hh" is the 1–12 hour field, so a time just after midnight reads like "12:30AM", and an
        // afternoon time like "01:05PM". Month names and AM/PM markers follow the default locale.
        val sdf1 = SimpleDateFormat("hh:mma", Locale.getDefault())
        val time = sdf1.format(cal.time)

        val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val date = sdf.format(Date())
        Log.d("Date", " $date $time")
        return "$date $time"
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
        }
    }

    /**
     * On Android 10 and later it checks the SMS role. On older versions it compares the system
     * default SMS package with this app's package, so a null default gives false. Any exception
     * gives false and stores its message under the Crashlytics key "isDefaultApp".
     */
    fun isDefaultSmsApp(activity: Context): Boolean {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val rm = activity.getSystemService(Context.ROLE_SERVICE) as RoleManager
                return rm.isRoleHeld(RoleManager.ROLE_SMS)
            }

            return Telephony.Sms.getDefaultSmsPackage(activity) == activity.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            setCrashlyticsKey("isDefaultApp", e.message.toString())
            return false
        }
    }

    /**
     * Returns true when the active network reports Wi-Fi, cellular, Ethernet or Bluetooth
     * transport. No active network, no capabilities or any other transport gives false. Only the
     * transport type is checked, not whether the network actually reaches the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network: Network = cm.activeNetwork ?: return false
        val capabilities: NetworkCapabilities = cm.getNetworkCapabilities(network)
            ?: return false
        return when {
            capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) -> true
            capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) -> true
            capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ) -> true
            capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_BLUETOOTH
            ) -> true
            else -> false
        }
    }

    /**
     * Uses Character.isLetter, so letters from any script count: "+91abc" gives true, while
     * "12345", an empty string or null give false.
     */
    fun containsLetter(s: String?): Boolean {
        if (s != null) {
            for (element in s) {
                if (Character.isLetter(element)) { //if any character is a letter
                    return true
                }
            }
        }
        return false
    }

    /**
     * Spaces are removed first, then any character other than a digit or '+' counts as invalid.
     * For example, "+91 98765 43210" gives false and "98-765" gives true; null and "" give false.
     * A '+' is accepted anywhere, not only at the start.
     */
    fun hasInvalidNumberChars(number: String?): Boolean {
        val pattern = Pattern.compile("[^0-9+]")
        val regEx = number?.replace(" ", "")
        val matcher = regEx?.let { pattern.matcher(it) }
        return matcher != null && matcher.find()
    }

    /**
     * Opens the developer's store page; a missing handler is recorded and logged instead of
     * thrown.
     */
    fun openDeveloperPage(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(
                "https://play.google.com/store/apps/developer?id=Sample+Studio"
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            recordException(e)
            logCrashlyticsMessage("moreApp " + e.message)
        }
    }

    /**
     * Opens this app's store listing. Unlike openDeveloperPage, a failure to start the activity is
     * not caught and reaches the caller.
     */
    fun openAppStorePage(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(
            "https://play.google.com/store/apps/details?id=" + context.packageName
        )
        context.startActivity(intent)
    }

    fun setCrashlyticsKey(key: String, value: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey(key, value)
    }

    /**
     * The argument must be non-null, because the !! operator throws NullPointerException on null.
     */
    fun recordException(e: Exception?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(e!!)
    }

    /**
     * A null message throws NullPointerException because of the !! operator.
     */
    fun logCrashlyticsMessage(message: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message!!)
    }

    /**
     * Shares a text message with this app's store link through the system chooser; any failure
     * shows an info toast.
     */
    fun shareApp(context: Context) {
        try {
            val packageName = context.applicationContext.packageName
            val appUrl = "https://play.google.com/store/apps/details?id=$packageName"

            val appShareMessage = "Download ${context.getString(R.string.app_name)} android app to send group messages. Click on below link to download\n\n$appUrl\n"
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            sendIntent.putExtra(Intent.EXTRA_TEXT, appShareMessage)
            context.startActivity(Intent.createChooser(sendIntent, "Share via"))
        } catch (ex: Exception) {
            recordException(ex)
            showInfoToast(context, "No Apps found to perform this action")
        }
    }


    /**
     * Shares a file through the chooser using a FileProvider content URI. A null path, or a file
     * outside the provider's configured paths, throws inside the try and ends in the same "No Apps
     * found" toast.
     */
    fun shareFile(context: Context, path: String?) {
        try {
            val packageName = context.applicationContext.packageName

            // The authority passed is the package name, so it must match the provider authority
            // declared for this app.
            val uri = FileProvider.getUriForFile(
                context,
                packageName, File(path!!)
            )
            if (uri != null) {
                Log.e("TAG", "File uri" + uri.path)
            }

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // setDataAndType also makes the URI the intent's data, which the read-permission flag
            // below applies to, so the receiving app can open the file.
            sendIntent.setDataAndType(uri, "application/*")
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(sendIntent, "Share via"))
        } catch (ex: Exception) {
            recordException(ex)
            showInfoToast(context, "No Apps found to perform this action")
        }
    }

    /**
     * Shows nothing for a null message; the same rule holds for the info and success variants
     * below.
     */
    fun showErrorToast(context: Context, message: String?) {
        if (message != null) {
            showCustomToast(context, message, colorRed)
        }
    }

    fun showInfoToast(context: Context, message: String?) {
        if (message != null) {
            showCustomToast(context, message, colorBlue)
        }
    }

    fun showSuccessToast(context: Context, message: String?) {
        if (message != null) {
            showCustomToast(context, message, colorGreen)
        }
    }

}
