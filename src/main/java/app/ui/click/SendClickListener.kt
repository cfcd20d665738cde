/*
 * Handles the compose-and-send screen. onClick opens a picker for adding recipients, and
 * validateAndSend runs the checks and starts sending. validateAndSend requires SMS support, at
 * least one contact and a non-empty message. It then clears the stored failed list and, when the
 * SIM click preference is "true", warns once about messages longer than 160 characters.
 * sendSmsMessage then requires the app to be the default SMS app and to hold SEND_SMS. It appends
 * any enabled signature and puts the recipients in the static Home.contactList. Last, it starts
 * SendMessageActivity with the message under "msg". Several paths cast the activity to Home.
 */
package app.ui.click

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.groups.SendMessageFragment
import app.sms.database.SmsDatabase
import app.sms.send.SmsUtils
import app.util.AppUtils
import app.util.PermissionHelper
import app.util.PrefsHelper
import app.model.Contact
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.activity.SelectContactForSendActivity
import crazy.pradeep.multismssender.imp_contact.ImportContactsActivity
import crazy.pradeep.multismssender.send.SendMessageActivity
import dialog2.ContactTypeDialog
import app.signature.SignatureLoader

class SendClickListener(
    private val activity: Activity,
    private val fragment: SendMessageFragment
) : View.OnClickListener {


    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        // Runs on every click, including ids this listener does not handle, marking the message
        // service as not finished.
        PrefsHelper.INSTANCE
            .setBoolean(
                activity,
                "pref_msg_service_finished",
                false
            )
        when (view?.id) {


            // Both pickers start with request code 1, so results from either one come back under
            // the same code.
            R.id.img_add_contacts -> try {
                ContactTypeDialog(
                    activity,
                    object : ContactTypeDialog.OnContactTypeListener {
                        override fun onPhoneBookSelected() {
                            val intent = Intent(
                                activity,
                                SelectContactForSendActivity::class.java
                            )
                            activity.startActivityForResult(intent, 1)
                        }

                        override fun onImportContactsSelected() {
                            val intent = Intent(
                                activity,
                                ImportContactsActivity::class.java
                            )
                            activity.startActivityForResult(intent, 1)
                        }
                    }).show()

            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
    }

    fun validateAndSend() {
        try {
            // Holds at most one error message; it stays empty when nothing failed, and a non-empty
            // value is shown as a toast at the end.
            var err = ""
            if (SmsUtils.instance.isSmsSupported(activity)) {
                val msg = fragment.getMessageText()
                val contactList = fragment.getContactList()
                // Recipients are checked before the message text, so an empty list reports the
                // missing number even if the text is also empty.
                if (contactList!!.size == 0) {
                    err = activity.getString(R.string.msg_enter_mobile)
                } else if (msg.isNotEmpty()) {
                    // Clears the record of failed messages before a new send.
                    PrefsHelper.INSTANCE.setString(
                        activity,
                        "failed_msg_list",
                        ""
                    )

                    val simClickDialog = PrefsHelper.INSTANCE.getShowSimClickDialog(activity)
                    // Compared as the string "true"; any other value asks Home to check
                    // permissions and sends nothing.
                    if (simClickDialog == "true") {


                        // Long messages are confirmed once before sending
                        if (msg.length > 160 &&
                            !PrefsHelper.INSTANCE.getBoolean(
                                activity,
                                PrefsHelper.INSTANCE.getWarnKey()
                            )
                        ) {
                            // Shown for a 161-character message until the user picks Continue
                            // once; after that the warn key is set and long messages go straight
                            // to sending.
                            val alertBuilder = AlertDialog.Builder(activity)
                            alertBuilder.setMessage(activity.getString(R.string.long_msg_warning_160))
                            alertBuilder.setTitle("Alert")
                            alertBuilder.setPositiveButton("Continue") { dialog: DialogInterface, which: Int ->
                                onContinueLongMessage(
                                    msg,
                                    dialog,
                                    which
                                )
                            }
                            alertBuilder.create().show()
                            // Returns early because sending continues only from the dialog's
                            // Continue button.
                            return
                        } else {
                            sendSmsMessage(msg)
                        }
                    } else {
                        (activity as Home).checkPermissionsOnStart()
                    }

                } else {
                    err = activity.getString(R.string.msg_enter_msg)
                }
            } else {
                err = "Sms is not supported"
            }

            if (err.isNotEmpty()) {
                AppUtils.showErrorToast(activity, err)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
        }
    }

    /**
     * Stores the flag first, so this warning never appears again.
     */
    private fun onContinueLongMessage(msg: String, dialog: DialogInterface, which: Int) {
        PrefsHelper.INSTANCE.setBoolean(
            activity,
            PrefsHelper.INSTANCE.getWarnKey(),
            true
        )
        sendSmsMessage(msg)
    }

    /**
     * Only dismisses; nothing is sent.
     */
    private fun onNoDefaultSms(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Goes on to ensureDefaultSmsApp only when the SEND_SMS check returns true; the message itself
     * is not sent here, so the user has to send again.
     */
    private fun onMakeDefaultSms(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val permissionHelper = PermissionHelper.instance
        if (permissionHelper.checkAndRequestPermission(
                activity,
                Manifest.permission.SEND_SMS,
                permissionHelper.getCode102()
            )
        ) {
            AppUtils.ensureDefaultSmsApp(activity)
        }
    }


    private fun resetSelection() {
        // Resets the fragment's content with 0; it runs later, after the send screen has been
        // started.
        fragment.resetContent(0)

    }

    private fun sendSmsMessage(msg: String) {
        val message =
            "Due to Google security reason, To send a SMS that app must be default SMS app. Do you want to make " + activity.getString(
                R.string.app_name
            ) + " is your default SMS app?"
        // If the app is not the default SMS app, only the prompt is shown and sending stops here.
        if (!AppUtils.isDefaultSmsApp(activity)) {
            AlertDialog.Builder(activity)
                .setTitle("Alert").setMessage(message).setCancelable(false)
                .setNegativeButton("No") { dialog: DialogInterface, which: Int ->
                    onNoDefaultSms(
                        dialog,
                        which
                    )
                }
                .setPositiveButton("Yes") { dialog: DialogInterface, which: Int ->
                    onMakeDefaultSms(
                        dialog,
                        which
                    )
                }.show()
        } else {
            val permissionHelper = PermissionHelper.instance
            // If the check returns false, the permission request with code 102 is left to finish
            // and nothing is sent.
            if (!permissionHelper.checkAndRequestPermission(
                    activity,
                    Manifest.permission.SEND_SMS,
                    permissionHelper.getCode102()
                )
            ) {
                return
            }
            val contactList = fragment.getContactList()
            // Posted 400 ms later on the main thread; the recipients are copied into
            // Home.contactList below before this runs.
            Handler(Looper.getMainLooper()).postDelayed({ this.resetSelection() }, 400)


            // Appends the stored signature when signing is enabled
            var signedMsg: String? = msg
            val selectedSignature = SignatureLoader(SmsDatabase(activity)).selectedSignature
            if (selectedSignature != null && PrefsHelper.INSTANCE.isSignEnabled(activity)) {
                // For example, "Hi" with the signature "Thanks" becomes "Hi\nThanks"; trimIndent
                // strips common indentation and blank first and last lines from the signature.
                signedMsg = StringBuilder()
                    .append(msg)
                    .append('\n')
                    .append(selectedSignature.text?.trimIndent()).toString()
            }


            val intent = Intent(
                activity,
                SendMessageActivity::class.java
            )
            val bundle = Bundle()
            // Recipients go to the send screen through a fresh static list rather than the intent;
            // only the text travels in the bundle.
            Home.contactList = ArrayList<Contact>()
            Home.contactList?.addAll(contactList!!)
            bundle.putString("msg", signedMsg)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }


}
