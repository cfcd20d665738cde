/*
 * Shows a message from history with the recipients it failed to reach, lets the user remove some
 * of them, and passes the rest to SendMessageActivity. onCreate resets the "failed_msg_list"
 * preference and reads the "date" and "msg" extras. A background RecipientsLoader then queries
 * SmsDatabase and, when it completes, fills the RecyclerView through ResendMessageAdapter. The
 * send button and a RESULT_OK for request 222 both enter checkSmsPermission, which sends only when
 * the app is the default SMS app and SEND_SMS is granted. sendMessages hands the remaining
 * contacts over through the shared Home.contactList and the text as the "msg" extra.
 */
package crazy.pradeep.multismssender.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import app.callback.BooleanCallback
import app.callback.ViewCallback
import app.contacts.ResendMessageAdapter
import dialog.ActionDialog
import app.model.Contact
import app.sms.BaseSmsActivity
import app.sms.database.SmsDatabase
import app.util.AppUtils
import app.util.BackgroundWorker
import app.util.PermissionHelper
import app.util.PrefsHelper

import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.send.SendMessageActivity

import dialog2.ConfirmDialog

class ResendMessageFromHistoryActivity: BaseSmsActivity() {

    /**
     * Set in setupViews from the launching intent's extras; together with message it picks the
     * failed recipients in runInBackground.
     */
    var date: String? = null
        private set
    var message: String? = null
        private set
    /**
     * Header showing the recipient count, rewritten after loading and after each removal.
     */
    var receiptView: TextView? = null
        private set
    private var adapter: ResendMessageAdapter? = null
    /**
     * Created with the activity and started once from setupViews.
     */
    private val loadTask = RecipientsLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resend_message_from_history)
        //Toolbar
        val tb = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(tb)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // The stored failed-message list is reset to an empty string each time this screen is
        // created.
        PrefsHelper.INSTANCE.setString(applicationContext, "failed_msg_list", "")

        setupViews()
    }

    private fun setupViews(){
        val extras = intent.extras
        // Without extras there is no message or date to look up, so the screen closes at once.
        if (extras != null) {
            date = extras.getString("date")
            message = extras.getString("msg")
            receiptView = findViewById<TextView>(R.id.receipt)
            // Stays visible until the loader's onComplete hides it.
            findViewById<View>(R.id.progressBar2).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_send).setOnClickListener{ checkSmsPermission() }
            findViewById<TextView>(R.id.tv_msg_to_sent).apply {
                text = message
            }
            loadTask.execute()
        } else {
            finish()
        }
    }

    inner class RecipientsLoader : BackgroundWorker() {
        /**
         * Filled in runInBackground and read in onComplete, so the background step must finish
         * first.
         */
        lateinit var receiverList: ArrayList<Contact>

        override fun runInBackground() {
            val db = SmsDatabase.getInstance(this@ResendMessageFromHistoryActivity)!!
            // The failed recipients are matched by both the message text and its date.
            receiverList = db.getFailedMessages(message!!, date!!)

        }

        override fun onComplete() {
            findViewById<View>(R.id.progressBar2).visibility = View.GONE
            // An empty result only hides the spinner; no adapter is attached and no count is
            // shown.
            if (receiverList.size > 0){
                    // For example, three contacts give "Recipients (3)".
                    val mRecipients = "Recipients (${receiverList.size})"
                    receiptView!!.text = mRecipients
                    val recipientsRv = findViewById<RecyclerView>(R.id.resend_list)

                    // The adapter gets receiverList itself, and the removal path below re-reads
                    // receiverList.size right after removeItem.
                    adapter = ResendMessageAdapter(this@ResendMessageFromHistoryActivity, receiverList, object :
                        ResendMessageAdapter.OnItemClickListener {

                        // Removal takes two steps: an ActionDialog anchored at the tapped view,
                        // then a ConfirmDialog, and only a true result removes the contact.
                        override fun onDeleteClick(position: Int, contact: Contact, view: View) {
                            val name = contact.name
                            ActionDialog(this@ResendMessageFromHistoryActivity, object : ViewCallback {
                                override fun onView(v: View) {
                                    ConfirmDialog(
                                        this@ResendMessageFromHistoryActivity,
                                        object : BooleanCallback {
                                            override fun onResult(result: Any?) {
                                                if (result as Boolean) {
                                                    if (receiverList.size > 0) {
                                                        adapter?.removeItem(position)
                                                        val mRecipients = "Recipients (${receiverList.size})"
                                                        receiptView!!.text = mRecipients
                                                        // Removing the last recipient leaves nothing to
                                                        // resend, so an error toast is shown and the screen
                                                        // closes.
                                                        if (receiverList.size == 0) {
                                                            AppUtils.showErrorToast(
                                                                this@ResendMessageFromHistoryActivity,
                                                                "Empty Recipients list"
                                                            )
                                                            finish()
                                                        }
                                                    }
                                                }
                                            }
                                        },
                                        "Are you sure to remove <b> $name</b>?"
                                    ).show()
                                }
                            }).show(view)
                        }
                    })
                    recipientsRv.adapter = adapter
            }
        }

        /**
         * Left empty because the progress bar is switched directly in setupViews and onComplete.
         */
        override fun setLoading(loading: Boolean) {}

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK answer for request code 222 runs the permission check and send again.
        if (requestCode == 222){
            if (resultCode == Activity.RESULT_OK){
                checkSmsPermission()
            }
        }
    }

    private fun checkSmsPermission() {
        // When the app is not the default SMS app, nothing is sent and onResume is called
        // directly.
        if (AppUtils.isDefaultSmsApp(this)) {
            // When this returns false, sending waits for onRequestPermissionsResult with the same
            // request code.
            val granted = PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.SEND_SMS, PermissionHelper.instance.getCode102())
            if (granted) {
                sendMessages()
            }
        } else {
            onResume()
        }
    }

    private fun sendMessages() {
        try {
            // Sends what is left in the adapter after removals; any exception here is printed and
            // logged to Crashlytics instead of propagating.
            val list = adapter?.items!!
            if (list.size > 0){
                val intent = Intent(this, SendMessageActivity::class.java)
                val bundle = Bundle()
                // The contacts travel through the static Home.contactList, replaced by a fresh
                // list each time, while only the text goes in the intent.
                Home.contactList = ArrayList<Contact>()
                Home.contactList?.addAll(list)
                bundle.putString("msg", message)
                intent.putExtras(bundle)
                startActivity(intent)
                // Closing here takes this screen off the back stack.
                finish()
            }
        }catch (e: Exception){
            e.printStackTrace()
            AppUtils.logCrashlyticsMessage("sendMsg=>AResend: ${e.message}")
        }
    }

    // on Permission request result
    override fun onRequestPermissionsResult(code: Int, permission: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(code, permission, grantResults)
        if (code == PermissionHelper.instance.getCode102()) {
            // Only the first permission entry is checked; a different or denied first entry shows
            // the "canceled" toast.
            if (permission.isNotEmpty()){
                if (permission[0] == Manifest.permission.SEND_SMS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendMessages()
                }else{
                    AppUtils.showInfoToast(this@ResendMessageFromHistoryActivity, "Permission canceled by user")
                }
            }

        }
    }

    //Function to back button click
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow simply closes this screen.
            android.R.id.home -> { finish(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
