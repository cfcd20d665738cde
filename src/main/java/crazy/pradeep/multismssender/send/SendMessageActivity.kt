/*
 * Sends one message text to a list of contacts through SendMessageService, shows progress for each
 * recipient, and then lists the recipients that failed today so they can be removed or sent again.
 * setup takes the recipients from Home.contactList, clears that list, and reads the text from the
 * extras. initViews binds the views and requests READ_PHONE_STATE and then SEND_SMS before calling
 * startOrResume, which starts the service with a MessageSendResultReceiver. The onResult callbacks
 * move the progress bar, and the last position leads to showCompletion after delayMillis. The
 * number of messages sent is added to a Firebase total, or kept in the "smscount" preference until
 * it can be uploaded.
 */
package crazy.pradeep.multismssender.send

import app.contacts.ResendMessageAdapter
import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import animations.AnimationHelperHolder
import animators.ScaleAnimHolder
import app.callback.BooleanCallback
import app.callback.ViewCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.utils.views.autofittextview.AutofitTextView
import app.sms.database.SmsDatabase
import dialog2.ConfirmDialog
import dialog2.RateDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import listeners.ClickHelper
import app.model.Contact
import dialog.ActionDialog
import dorlano.MessageSendResultReceiver
import dorlano.SendMessageService
import app.util.AdRequestFactory
import app.util.PrefsHelper
import app.util.AppUtils
import app.util.NotificationHelper
import app.util.PermissionHelper
import app.util.UiUtils

class SendMessageActivity : AppCompatActivity(), MessageSendResultReceiver.Listener {
    /**
     * The pending local count is stored as a string under "smscount". An empty string reads as 0,
     * so "12" gives 12. Text that is not a number makes parseLong throw NumberFormatException.
     */
    private val smsCountPref: Long
        get() {
            val countStr = PrefsHelper.INSTANCE.getString(this, "smscount")!!
            return if (countStr.isNotEmpty()) java.lang.Long.parseLong(countStr) else 0
        }

    private lateinit var receipentNameTextView: TextView
    private lateinit var totalReceipentShowTextView: TextView
    /**
     * Set in startSending to the number of recipients. It is the progress bar's maximum, and
     * showCompletion sets the progress to it.
     */
    private var totalCount: Int = 0
    private lateinit var btnBack: Button
    private lateinit var completedText: TextView
    private lateinit var msgNotSent: TextView
    lateinit var adViewBottom: AdView
    lateinit var adViewTop: AdView
    private lateinit var resendBtn: TextView
    private lateinit var titleMsg: TextView
    /**
     * Filled from the "fromNoti" extra when the screen opens without a contact list.
     */
    private var notificationSource: String? = null
    private var msg: String? = null
    lateinit var lyResend: LinearLayout
    private lateinit var lySending: LinearLayout
    private lateinit var sendingProgressBar: ProgressBar
    private lateinit var tvMsgToSent: TextView
    /**
     * This run's own copy of the recipients, filled in setup only when Home.contactList was
     * present. onResult, showSentProgress and the count updates dereference it with !!.
     */
    var messages: ArrayList<Contact>? = null
        private set
    private var dbReference: DatabaseReference? = null
    private var resultReceiver: MessageSendResultReceiver? = null
    private var initialCount: Int = 0
    /**
     * Set once a single-value listener has been added to dbReference, so that onDestroy removes
     * only a listener that was really added.
     */
    private var listening = false
    /**
     * onDataChange adds this run's recipient count and the pending local count to the remote total
     * and writes the sum back. For example, a remote total of 100, 5 recipients and 3 pending
     * gives 108, and the preference is reset to "0". onCancelled keeps the sum locally instead, so
     * 3 pending plus 5 stores "8".
     */
    private var smsCountListener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // A missing child reads as null, and the elvis operator below turns that into 0.
            val value = dataSnapshot.child(getString(R.string.firebase_app_util_db_col_sms_count)).value as Long?
            val count = (value ?: 0L) + messages!!.size + smsCountPref
            val map: MutableMap<String, Any> = HashMap()
            map[getString(R.string.firebase_app_util_db_col_sms_count)] = count
            // The pending count is cleared as soon as updateChildren is issued, before the write
            // is confirmed.
            PrefsHelper.INSTANCE.setString(this@SendMessageActivity, "smscount", "0")
            FirebaseDatabase.getInstance().reference
                .child(getString(R.string.firebase_app_util_db))
                .updateChildren(map)
        }

        override fun onCancelled(databaseError: DatabaseError) {
            val count = smsCountPref + messages!!.size
            PrefsHelper.INSTANCE.setString(this@SendMessageActivity, "smscount", count.toString())
        }
    }

    /**
     * The toolbar is set as the action bar but hidden. setup must run before initViews, because
     * initViews uses msg, failedContacts and resultReceiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_message)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.visibility = View.GONE

        setup()
        initViews()
    }

    /**
     * Prepares the state that initViews and the send flow need: an empty failure list, a result
     * receiver that posts to the main thread, the database node, the recipients and message text,
     * the broadcast receiver, and the delay.
     */
    private fun setup() {
        failedContacts = ArrayList()
        resultReceiver = MessageSendResultReceiver(Handler(Looper.getMainLooper()))
        dbReference = FirebaseDatabase.getInstance().reference
            .child(getString(R.string.firebase_app_util_db))
        val extras = intent.extras
        if (extras != null) {
            // A non-null shared list means Home or onResendClick supplied recipients. They are
            // copied so that clearing the shared field below does not affect this run.
            if (Home.contactList != null) {
                messages = ArrayList()
                messages!!.addAll(Home.contactList!!)
                msg = extras.getString("msg")
                initialCount = Home.contactList!!.size
            } else {
                notificationSource = extras.getString("fromNoti")
                // Without a list, a non-empty "fromNoti" extra is required. Otherwise the screen
                // shows a toast and calls finish, although onCreate still goes on to initViews.
                if (notificationSource == null || notificationSource!!.isEmpty()) {
                    AppUtils.showErrorToast(this, "List empty, try again")
                    finish()
                }
            }
        }
        // The list is cleared so that a later launch does not pick up the same recipients.
        // onResendClick fills it again before it starts a new instance.
        Home.contactList = null
        // The receiver is created here, registered in onResume and unregistered in onPause.
        updateReceiver = ResendUpdateReceiver()
        loadDelaySetting()
    }

    /**
     * Both ad views load a request and become visible only when onAdLoaded fires. Any exception
     * thrown while loading is recorded and logged instead of stopping the screen.
     */
    private fun setupAds() {
        try {
            adViewTop.loadAd(AdRequestFactory.createAdRequest())
            adViewBottom.loadAd(AdRequestFactory.createAdRequest())

            adViewTop.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adViewTop.visibility = View.VISIBLE
                }
            }

            adViewBottom.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adViewBottom.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            AppUtils.logCrashlyticsMessage("ASendMsg: setAd " + e.message)
        }
    }

    private fun initViews() {
        adViewBottom = findViewById(R.id.adViewBottom)
        adViewTop = findViewById(R.id.adViewTop)
        setupAds()
        val activity = this
        // This adapter is built on the list that is still empty. showCompletion builds the adapter
        // it attaches to resendList.
        resendAdapter = ResendMessageAdapter(
            this,
            failedContacts,
            object : ResendMessageAdapter.OnItemClickListener {
                // Deleting needs two steps: the ActionDialog is anchored at the tapped view, and
                // its callback opens a ConfirmDialog. The row is removed only when the dialog
                // returns true and the list is not empty. An index of -1 skips the removal but
                // still refreshes the count.
                override fun onDeleteClick(i: Int, contact: Contact, view: View) {
                    if (failedContacts.size > 0) {
                        val name = contact.name
                        ActionDialog(
                            activity,
                            object : ViewCallback {
                                override fun onView(view: View?) {
                                    ConfirmDialog(activity, object : BooleanCallback {
                                        override fun onResult(obj: Any?) {
                                            try {
                                                if (obj as Boolean && failedContacts.size > 0) {
                                                    if (i > -1) {
                                                        failedContacts.removeAt(i)
                                                        resendAdapter!!.notifyItemRemoved(i)
                                                        if (failedContacts.size == 0) {
                                                            lyResend.visibility = View.GONE
                                                        }
                                                    }
                                                    refreshNotSentCount()
                                                }
                                            } catch (e: Exception) {
                                                // A stale index or a result that is not a Boolean
                                                // throws here. It is only logged, and the list stays
                                                // as it was.
                                                AppUtils.logCrashlyticsMessage("ASendMsg: = ResendAdapter " + e.message)
                                            }
                                        }
                                    }, "Are you sure to remove <b> $name</b>?").show()
                                }
                            }).show(view)
                    }
                }
            }
        )
        completedText = findViewById<AutofitTextView>(R.id.completed_text)
        lySending = findViewById(R.id.ly_sending)
        sendingProgressBar = findViewById(R.id.sendingProgressBar)
        receipentNameTextView = findViewById(R.id.receipentNameTextView)
        totalReceipentShowTextView = findViewById(R.id.totalReceipentShowTextView)
        msgNotSent = findViewById(R.id.msg_not_sent)
        tvMsgToSent = findViewById(R.id.tv_msg_to_sent)
        titleMsg = findViewById(R.id.title_msg_send)
        resendList = findViewById(R.id.rvResentListSendMessage)
        lyResend = findViewById(R.id.ly_resend)
        lyResend.visibility = View.GONE
        resendBtn = findViewById(R.id.resend_btn)
        // The label is set from HTML so that it shows as bold and underlined.
        resendBtn.text = UiUtils.fromHtmlString("<u><b>RESEND</b></u>")
        btnBack = findViewById<Button>(R.id.btn_back).apply {
            setOnClickListener { onHomeClick(it) }
        }
        tvMsgToSent.text = msg
        resendBtn.setOnClickListener { onResendClick(it) }
        sendingProgressBar.progress = 0
        // The && means SEND_SMS is checked only after READ_PHONE_STATE is granted. If either
        // request goes to the user, sending continues from onRequestPermissionsResult instead.
        if (PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.READ_PHONE_STATE, PermissionHelper.instance.getCode103()) &&
            PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.SEND_SMS, PermissionHelper.instance.getCode102())) {
            startOrResume()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onHomeClick(view: View) {
        goToHome()
    }

    /**
     * Clears the stored "failed_msg_list" and passes the remaining failed contacts to a new
     * instance of this screen through Home.contactList, with the same message text. That
     * instance's setup copies the list and sends to those contacts, and this instance finishes.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onResendClick(view: View) {
        PrefsHelper.INSTANCE.setString(applicationContext, "failed_msg_list", "")
        val intent = Intent(this, SendMessageActivity::class.java)
        val bundle = Bundle()
        Home.contactList = ArrayList()
        val list = Home.contactList
        if (list != null) {
            list.addAll(failedContacts)
        }
        bundle.putString("msg", msg)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Reads the delay in seconds, raises it to at least 3 and converts it to milliseconds. For
     * example, "2" becomes 3000 and "10" becomes 10000. An empty value keeps the current delay,
     * 5000 by default. It runs in setup and again in each onResume.
     */
    private fun loadDelaySetting() {
        val interval = PrefsHelper.INSTANCE.getDelayTime(this)!!
        if (interval.isNotEmpty()) {
            val duration = java.lang.Long.parseLong(interval).coerceAtLeast(3)
            delayMillis = duration * 1000
        }
    }

    /**
     * The clear-task flags leave Home as the only activity in a new task.
     */
    private fun goToHome() {
        val intent = Intent(this, Home::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Updates the text only while failures remain. At zero the old text stays, and callers hide
     * lyResend instead.
     */
    private fun refreshNotSentCount() {
        if (failedContacts.size > 0) {
            val msg = getString(R.string.msg_not_sent, failedContacts.size.toString())
            msgNotSent.text = msg
        }
    }

    /**
     * Back is ignored. The user leaves through btnBack, the resend button or the paths that go
     * Home.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    /**
     * Fills the progress bar, hides the sending views, fades in the completed text over 1500 ms
     * and slides btnBack up by 60 px. It then reloads the failures for this message text, matched
     * by today's date formatted as "dd-MMM-yyyy". With no failures, the rate dialog is posted
     * after 500 ms. Otherwise the count, list and resend panel are shown with a new adapter.
     */
    private fun showCompletion() {
        sendingProgressBar.progress = totalCount
        tvMsgToSent.visibility = View.GONE
        titleMsg.visibility = View.GONE
        lySending.visibility = View.GONE
        val animHolder = AnimationHelperHolder()
        animHolder.setDuration(1500)
        completedText.visibility = View.VISIBLE
        animHolder.setTarget(completedText)
        animHolder.start()
        val anim = TranslateAnimation(0f, 0f, 60f, 0f).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            fillAfter = true
        }
        btnBack.visibility = View.VISIBLE
        btnBack.startAnimation(anim)
        val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val currentDate = simpleDateFormat.format(Date())
        // This assigns a new list object, which is why the adapter is rebuilt below. The receiver
        // and the delete callbacks read the field, so they use the new list.
        failedContacts = SmsDatabase.getInstance(this)!!.getFailedMessages(msg!!, currentDate)
        if (failedContacts.size == 0) {
            Handler(Looper.getMainLooper()).postDelayed({ showRateDialog(this@SendMessageActivity) }, 500)
            return
        }
        refreshNotSentCount()
        resendList.visibility = View.VISIBLE
        lyResend.visibility = View.VISIBLE
        resendAdapter = ResendMessageAdapter(this, failedContacts,
            object : ResendMessageAdapter.OnItemClickListener {
            override fun onDeleteClick(i: Int, contact: Contact, view: View) {
                if (failedContacts.size > 0) {
                    val name = contact.name
                    ActionDialog(this@SendMessageActivity,
                        object : ViewCallback {
                        override fun onView(view: View?) {
                            ConfirmDialog(this@SendMessageActivity,
                                object : BooleanCallback {
                                    override fun onResult(obj: Any?) {
                                        try {
                                            if (obj as Boolean && failedContacts.size > 0) {
                                                // Unlike the adapter in initViews, this one does not
                                                // check the index. A negative or stale index throws
                                                // and is caught below.
                                                failedContacts.removeAt(i)
                                                resendAdapter!!.notifyItemRemoved(i)
                                                if (failedContacts.size == 0) {
                                                    lyResend.visibility = View.GONE
                                                }
                                                refreshNotSentCount()
                                            }
                                        } catch (e: Exception) {
                                            AppUtils.logCrashlyticsMessage("ASendMessage: " + e.message)
                                        }
                                    }
                                },
                                "Are you sure to remove <b> $name</b>?").show()
                        }
                    }).show(view)
                }
            }
        })
        resendList.adapter = resendAdapter
        resendAdapter?.notifyItemRangeChanged(0, failedContacts.size - 1)
    }

    /**
     * When recipients are present, sending starts. Otherwise, if extras exist, the message text is
     * read from them and today's failures for it are shown. With no failures the screen goes Home
     * with "status" set to "success". With no extras at all it goes Home. Each path clears
     * "pref_msg_service_finished" so that onResume does not act on an old value.
     */
    private fun startOrResume() {
        if (messages != null && messages!!.size > 0) {
            startSending()
            PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", false)
            return
        }
        val extras = intent.extras
        if (extras != null) {
            notificationSource = extras.getString("fromNoti")
            msg = extras.getString("msg")
            val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            val currentDate = simpleDateFormat.format(Date())
            val list = SmsDatabase.getInstance(this)!!.getFailedMessages(msg!!, currentDate)
            if (list.size > 0) {
                failedContacts.clear()
                failedContacts.addAll(list)
                showCompletion()
            } else {
                val homeIntent = Intent(this, Home::class.java)
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                homeIntent.putExtra("status", "success")
                startActivity(homeIntent)
                finish()
            }
        } else {
            goToHome()
        }
        PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", false)
    }

    /**
     * SEND_SMS is checked again because the retry paths and onResume can reach here. The
     * recipients are copied into SharedState.sendList, the progress maximum is set, and the
     * service is started with the message text and the result receiver as a parcelable.
     */
    private fun startSending() {
        if (PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.SEND_SMS, PermissionHelper.instance.getCode102())) {
            NotificationHelper.cancelAllNotifications()
            val list = ArrayList<Contact>()
            sendList = list
            list.addAll(messages!!)
            totalCount = messages!!.size
            sendingProgressBar.max = totalCount
            val intent = Intent(SendMessageService.getSendAction(), null, this@SendMessageActivity, SendMessageService::class.java)
            val bundle = Bundle()
            bundle.putString("msg", msg)
            bundle.putParcelable("result_receiver", resultReceiver)
            intent.putExtras(bundle)
            startService(intent)
            // Counted only once sending has really started.
            scheduleSmsCountUpdate()
        }
    }

    /**
     * The bundle reports the 0-based position of the recipient just handled, together with the
     * message text. With 4 recipients, position 3 sets the progress to 4, and because it is the
     * last position it schedules showCompletion delayMillis later. Positions outside the list are
     * ignored. A null bundle or messages throws, and the exception is recorded.
     */
    override fun onResult(resultCode: Int, bundle: Bundle?) {
        try {
            val position = bundle!!.getInt("position")
            val msg = bundle.getString("msg")
            if (position >= 0 && position < messages!!.size) {
                sendingProgressBar.progress = position + 1
                showSentProgress(position, msg)
                if (position == messages!!.size - 1) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(
                        Runnable { onSendTimeout() }, delayMillis)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
        }
    }

    private fun onSendTimeout() {
        showCompletion()
    }

    /**
     * Runs the count update 1 second after the service has been started.
     */
    private fun scheduleSmsCountUpdate() {
        val act = this
        Handler(Looper.getMainLooper()).postDelayed({ act.updateSmsCount(act) }, 1000)
    }

    /**
     * When the network is available, it reads the database node once through smsCountListener and
     * marks the listener for removal. When offline, or if anything throws, it adds this run's
     * recipients to the pending local count. For example, 0 pending and 10 recipients stores "10".
     */
    private fun updateSmsCount(act: SendMessageActivity) {
        try {
            if (AppUtils.isNetworkAvailable(act)) {
                act.listening = true
                act.dbReference!!.addListenerForSingleValueEvent(act.smsCountListener)
                return
            }
            val count = act.smsCountPref + act.messages!!.size
            PrefsHelper.INSTANCE.setString(act, "smscount", count.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            val count = act.smsCountPref + act.messages!!.size
            PrefsHelper.INSTANCE.setString(act, "smscount", count.toString())
        }
    }

    /**
     * Runs on the UI thread because the result callbacks come in through the receiver. It shows
     * the message text and the current recipient's name, and scales the name over delayMillis plus
     * 500 ms. Position 2 of 10 shows "3/10".
     */
    private fun showSentProgress(position: Int, message: String?) {
        val runnable = Runnable {
            try {
                tvMsgToSent.text = message
                if (position < messages!!.size) {
                    val currentContact = messages!![position]
                    receipentNameTextView.text = currentContact?.name
                }
                val scaleAnimHolder = ScaleAnimHolder()
                scaleAnimHolder.setDuration(delayMillis + 500)
                scaleAnimHolder.setTarget(receipentNameTextView)
                scaleAnimHolder.addListener(ClickHelper(receipentNameTextView))
                scaleAnimHolder.start()
                val progressText = "${position + 1}/${messages!!.size}"
                totalReceipentShowTextView.text = progressText
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
        runOnUiThread(runnable)
    }

    /**
     * Registers the broadcast receiver and attaches this activity to resultReceiver. Results that
     * arrive while the activity is paused are therefore not delivered to it. If the service
     * finished while the screen was away, the flag leads straight to the failures, or to Home when
     * there are none. The flag is then cleared.
     */
    override fun onResume() {
        isActive = true
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver!!,
            IntentFilter("com.example.multismssender.update_resend_list"))
        resultReceiver!!.setListener(this)
        NotificationHelper.cancelAllNotifications()
        loadDelaySetting()
        if (PrefsHelper.INSTANCE.getBoolean(this, "pref_msg_service_finished")) {
            val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            val currentDate = simpleDateFormat.format(Date())
            val list = SmsDatabase.getInstance(this)!!.getFailedMessages(msg!!, currentDate)
            if (list.size > 0) {
                failedContacts.clear()
                failedContacts.addAll(list)
                showCompletion()
            } else {
                val intent = Intent(this, Home::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("status", "success")
                startActivity(intent)
                finish()
            }
        }
        PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", false)
        super.onResume()
    }

    /**
     * Mirrors onResume: it detaches the result listener and the broadcast receiver so that a
     * paused screen gets no updates.
     */
    override fun onPause() {
        isActive = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver!!)
        resultReceiver!!.setListener(null)
        super.onPause()
    }

    /**
     * Removes the database listener only if updateSmsCount added one.
     */
    override fun onDestroy() {
        if (listening) {
            dbReference!!.removeEventListener(smsCountListener)
            listening = false
        }
        super.onDestroy()
    }

    /**
     * An empty permissions array, which the platform delivers when a request is interrupted, is
     * ignored. On a grant, startOrResume goes on, and startSending checks SEND_SMS again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionHelper.instance.getCode103()) {
            if (permissions.size == 0) {
                return
            }
            // On denial, the request is repeated after 100 ms while the user may still be asked; once it is
            // refused for good, the screen goes Home.
            if (permissions[0] == Manifest.permission.READ_PHONE_STATE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startOrResume()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Handler(Looper.getMainLooper()).postDelayed(Runnable { onReadPhoneStateRetry() }, 100)
            } else {
                goToHome()
            }
        } else if (requestCode == PermissionHelper.instance.getCode102()) {
            if (permissions.size == 0) {
                return
            }
            if (permissions[0] == Manifest.permission.SEND_SMS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startOrResume()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Handler(Looper.getMainLooper()).postDelayed(Runnable { onSendSmsRetry() }, 100)
            } else {
                goToHome()
            }
        }
    }

    /**
     * Asks for the permission again after a denial. If it is already granted, sending continues.
     */
    private fun onReadPhoneStateRetry() {
        if (PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.READ_PHONE_STATE, PermissionHelper.instance.getCode103())) {
            startOrResume()
        }
    }

    /**
     * Handles SEND_SMS the same way onReadPhoneStateRetry handles READ_PHONE_STATE.
     */
    private fun onSendSmsRetry() {
        if (PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.SEND_SMS, PermissionHelper.instance.getCode102())) {
            startOrResume()
        }
    }

    /**
     * Listens for resend results. On a "Success" status it removes the first failed contact with
     * the matching number and updates the count and the panel. Any other status only refreshes the
     * count. A contact with a null phoneNumber makes the loop throw.
     */
    inner class ResendUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if ("com.example.multismssender.update_resend_list" == intent.action) {
                val number = intent.getStringExtra("number")
                val status = intent.getStringExtra("status")
                for (index in failedContacts.indices) {
                    if (failedContacts[index].phoneNumber!!.number == number && "Success" == status) {
                        failedContacts.removeAt(index)
                        resendAdapter!!.notifyItemRemoved(index)
                        break
                    }
                }
                refreshNotSentCount()
                if (failedContacts.size == 0) {
                    lyResend.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The gap in milliseconds between the last result and the completion view. It also sets the
     * length of the name animation. loadDelaySetting replaces it.
     */
    private var delayMillis: Long = 5000

    private lateinit var resendList: RecyclerView
    private var updateReceiver: ResendUpdateReceiver? = null
    var resendAdapter: ResendMessageAdapter? = null
        private set
    /**
     * Today's failed recipients for this message text. showCompletion replaces the list. The other
     * paths change it in place: the deletes, the receiver, startOrResume and onResume.
     */
    private var failedContacts = ArrayList<Contact>()

    /**
     * Shows the rate dialog only while the "isRated" preference is empty and no failures remain.
     * If showing the dialog fails, the error is recorded and logged.
     */
    private fun showRateDialog(activity: Activity) {
        val isRated = PrefsHelper.INSTANCE.getString(activity, "isRated")!!
        if (isRated.isEmpty() && failedContacts.size == 0) {
            try {
                RateDialog(activity).show()
            } catch (e: Exception) {
                AppUtils.recordException(e)
                AppUtils.logCrashlyticsMessage("rate dialog : " + e.message)
            }
        }
    }

    /**
     * sendList holds the copy made for the latest run. isActive is true between onResume and
     * onPause, can be read elsewhere and is written only by this class.
     */
    companion object SharedState {
        var sendList: ArrayList<Contact>? = null
        var isActive = true
            private set
    }
}
