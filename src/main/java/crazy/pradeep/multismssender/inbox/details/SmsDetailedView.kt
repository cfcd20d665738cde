/*
 * Shows one SMS thread as a scrolling list and lets the user reply to it, copy a message or delete
 * messages, reloading the list when a new message arrives. The screen is opened either with a
 * parcelable SmsItem or with a contact name and number. initViews reads these extras, sets the
 * toolbar title and wires the buttons, and onResume registers a broadcast receiver and reloads the
 * thread through an AsyncTask that rebuilds the adapter. The adapter drives selection through
 * onSelectionChanged and onCountChanged, which swap the compose bar for the action card. Delete,
 * clear and check-all each go through an ActionDialog whose small callback classes hold the
 * activity and call back into it.
 */
package crazy.pradeep.multismssender.inbox.details

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import app.callback.BooleanCallback
import app.callback.ViewCallback
import app.sms.BaseSmsActivity
import app.sms.detail.SmsDetailAdapter
import app.sms.detail.SmsItem
import app.sms.send.SmsUtils
import app.telephony.SmsRepository
import dialog.ActionDialog
import app.util.AppUtils
import app.util.NotificationHelper
import app.util.PermissionHelper
import app.util.ProgressHelper
import app.util.SimMenuHelper
import app.util.SmsConstants

import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home

import dialog2.DialogUtils

/**
 * The activity is its own click listener for the send button and its adapter's selection listener.
 * sms and contactNumber are alternative sources of the recipient, and every feature that needs an
 * address uses sms first and falls back to contactNumber.
 */
class SmsDetailedView : BaseSmsActivity(), View.OnClickListener, SmsDetailAdapter.SelectionListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var etMessage: EditText

    /**
     * Null until the first load finishes; several handlers dereference it with !!, so they assume
     * a conversation has already been shown.
     */
    private var adapter: SmsDetailAdapter? = null
    private var sms: SmsItem? = null
    /**
     * Set to an empty list in onCreate and replaced by the query result on each load. The adapter
     * is built over this same list, so items appended in sendMessage appear through it without a
     * reload.
     */
    private var conversations: MutableList<SmsItem>? = null
    private var contactNumber: String? = null
    private var contactName: String? = null

    private lateinit var actionsCard: androidx.cardview.widget.CardView
    private lateinit var composeLayout: RelativeLayout
    /**
     * Mirrors the adapter's selection state and is passed into every new adapter, so a reload
     * during selection keeps the mode.
     */
    private var selectionMode: Boolean = false

    /**
     * When true, leaving through back or the up button starts Home before the activity finishes.
     */
    private var fromSmsReceiver = false
    private var menu: Menu? = null

    private var receiver: BroadcastReceiver? = null
    /**
     * Set only in updateReplyState; when true it hides the compose bar and the first two options
     * menu items.
     */
    private var replyDisabled = false
    private lateinit var msgLengthView: TextView
    private lateinit var replyDisabledText: AppCompatTextView
    /**
     * When true, an empty thread after a load keeps the screen open instead of finishing it.
     */
    private var fromCompose = false
    private lateinit var imgCopy: ImageView


    /**
     * Must run after setContentView and setSupportActionBar, because it looks up views and writes
     * the action bar title. The lateinit views it assigns are used by loadConversations, which
     * first runs in onResume.
     */
    private fun initViews() {
        // Keeps a reference to the activity for the listeners below, including inside the
        // TextWatcher object, where this would mean the watcher.
        val view = this
        val intent = intent
        sms = intent.getParcelableExtra("pojo")
        contactName = intent.getStringExtra("contact_name")
        contactNumber = intent.getStringExtra("contact_number")
        fromCompose = intent.getBooleanExtra("from_compose", false)
        fromSmsReceiver =  intent.getBooleanExtra("from_sms_receiver", false)
        // For example, with no sms, name "Office" and number "12345", the title becomes "Office"
        // and the subtitle "12345"; with the name equal to the number, only the title is set.
        supportActionBar?.run {
            var result = ""
            // With no sms, result stays empty unless both name and number are non-empty. The
            // number is shown as the subtitle only when it differs from the name.
            if (sms == null) {
                if (!contactName.isNullOrEmpty()) {
                    if (!contactNumber.isNullOrEmpty()) {
                        if (contactName != contactNumber) {
                            setSubtitle(contactNumber)
                        }
                        result = contactName as String
                    }
                }
            } else {
                result = sms!!.label
            }
            setTitle(result)
            try {
                // The sms address is shown as the subtitle only when it differs from its label.
                if (sms != null && sms!!.address != sms!!.label) {
                    setSubtitle(sms!!.address)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
                AppUtils.setCrashlyticsKey(
                    "supportActionBar: ", "phone " + sms?.address
                )
            }
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        etMessage = findViewById<EditText>(R.id.etMessage)
        val sendButton: ImageView = findViewById<ImageView>(R.id.btSend)
        actionsCard = findViewById<androidx.cardview.widget.CardView>(R.id.lyActions)
        composeLayout = findViewById<RelativeLayout>(R.id.lyCompose)
        msgLengthView = findViewById<TextView>(R.id.msgLengthInbox)
        replyDisabledText = findViewById<AppCompatTextView>(R.id.reply_disabled_text)
        sendButton.setOnClickListener(this)
        // Sets the initial compose and reply-disabled visibility; it has no effect when the screen
        // was opened from a contact without an sms.
        updateReplyState(false)
        imgCopy = findViewById<ImageView>(R.id.imgCopy)

        // Copies only the first selected message, using its body as both clip label and text.
        // onCountChanged shows this icon only while exactly one message is selected, so the first
        // is also the only one.
        imgCopy.setOnClickListener { v ->
            try {
                if (adapter!!.selectedMessages.isNotEmpty()) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText(
                        adapter!!.selectedMessages[0].body,
                        adapter!!.selectedMessages[0].body
                    )
                    clipboard.setPrimaryClip(clip)
                    AppUtils.showSuccessToast(view, "Message copied.")
                } else {
                    imgCopy.visibility = View.GONE
                }
                // Whether or not anything was copied, the adapter selection is cleared and
                // selection mode is left, which brings back the compose bar.
                adapter?.selectAll(false, true)
                onSelectionChanged(false)
            } catch (e: Exception) {
                AppUtils.showErrorToast(view, "Operation failed.")
                AppUtils.recordException(e)
                AppUtils.setCrashlyticsKey(
                    "Copy Message", "Copy message error"
                )
            }
        }

        val cancelActions = findViewById<View>(R.id.tvCloseActionLayout)

        cancelActions.setOnClickListener { v -> onClearSelectionClick(view, v) }

        val deleteAction = findViewById<View>(R.id.btDelete)

        deleteAction.setOnClickListener { v -> onDeleteClick(view, v) }

        val checkAll = findViewById<View>(R.id.msgCheckboxAll)

        checkAll.setOnClickListener { v -> onCheckAllClick(view, v) }

        // Fetched once and reused by the watcher for splitting text; if it is null, parts?.size
        // yields null and the counter shows "null" as the part count.
        val smsManager = SmsUtils.instance.getSmsManager(view)


        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                val message = charSequence.toString()
                // The counter appears only above 60 characters. For a 200-character message that
                // divideMessage splits into two parts, it reads "200/2"; at 60 characters or fewer
                // it is hidden.
                if (!TextUtils.isEmpty(message) && message.length > 60) {
                    msgLengthView.visibility = View.VISIBLE
                    try {
                        val parts = smsManager?.divideMessage(message)
                        msgLengthView.text = message.length.toString() + "/" + parts?.size
                    } catch (e: Exception) {
                        msgLengthView.text = message.length.toString()
                        e.printStackTrace()
                        AppUtils.recordException(e)
                        AppUtils.setCrashlyticsKey("Inbox: ", e.message!!)
                    }
                } else {
                    msgLengthView.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * Unregisters the receiver registered in onResume. Each onResume creates a new receiver, so
     * registration and removal stay paired per foreground period.
     */
    override fun onPause() {
        inForeground = false
        super.onPause()
        unregisterReceiver(receiver)
    }


    /**
     * Called only from DeleteSelectionCallback after the user confirms in the dialog.
     */
    private fun deleteSelected() {
        DeleteTask(this, this).execute()
    }

    /**
     * Shows a progress dialog, deletes the selected messages off the main thread, then dismisses
     * the progress, leaves selection mode and reloads. Both constructor arguments are given the
     * same activity.
     */
    class DeleteTask (private val context: Context,
                      private val detailView: SmsDetailedView
    ) : AsyncTask<Void?, Void?, Void?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            ProgressHelper.instance.showProgress(
                context, "Deleting", "Please wait..."
            )
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // The selection is read from the adapter on the background thread. Each message is
            // deleted by its id, one call per item.
            val selectedMessages = detailView.adapter!!.selectedMessages

            for (message in selectedMessages) {
                SmsRepository.INSTANCE.deleteSms(context,"${message.id}")
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            ProgressHelper.instance.dismissProgress()
            // Leaves selection mode and shows compose (unless reply is disabled) before reloading,
            // so the rebuilt adapter starts with selection off.
            detailView.onSelectionChanged(false)
            detailView.loadConversations()
        }

    }


    /**
     * While messages are selected, back first clears the selection and leaves selection mode
     * instead of closing. Otherwise a screen launched from the SMS receiver starts Home before
     * finishing, and any other screen just finishes.
     */
    fun handleBackPress() {
        if (fromSmsReceiver) {
            if (selectionMode) {
                adapter!!.selectAll(false, true)
                onSelectionChanged(false)
                return
            }
            val intent2 = Intent(this, Home::class.java)
            startActivity(intent2)
        }else{
            if (selectionMode) {
            onSelectionChanged(false)
            adapter!!.selectAll(false, true)
            return
          }
        }
        finish()
    }

    /**
     * Writes a row to the sent box of the SMS content provider, marked read and stamped with the
     * current time. On Android 4.4 and later only the default SMS app may write there, which is
     * why the send path first checks ensureDefaultSmsApp. A null or empty number is logged and
     * nothing is inserted. Exceptions are recorded rather than rethrown, so a failed insert does
     * not stop the local echo in sendMessage.
     */
    private fun insertSentSms(number: String?, message: String?) {
        try {
            if (number == null || number.isEmpty()) {
                AppUtils.setCrashlyticsKey(
                    "Inbox: ",
                    "SMS detail is null"
                )
                AppUtils.logCrashlyticsMessage(
                    "SMS detail is null"
                )
                return
            }
            val values = ContentValues()
            values.put("address", number)
            values.put("body", message)
            values.put("read", 1)
            values.put("date", System.currentTimeMillis())
            val uri = contentResolver.insert(Uri.parse("content://sms/sent"), values)
            Log.e("TAG", "onClick: " + uri!!.authority)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            AppUtils.logCrashlyticsMessage(
                "SMS detail is null " + e.message
            )
            AppUtils.setCrashlyticsKey(
                "Inbox: ",
                "SMS detail is null =" + e.message
            )
        }
    }

    /**
     * Reloads the thread from the SMS store. It is called from onResume, from the new-message
     * receiver and after DeleteTask. The query gets the sms thread id, or an empty string, and the
     * contact number, or an empty string, so either source can select the thread.
     */
    private fun loadConversations() {
        if (!AppUtils.ensureDefaultSmsApp(this) || !PermissionHelper.instance.checkAndRequestPermission(
                this, Manifest.permission.READ_SMS,
                PermissionHelper.instance.code104
            )
        ) {
            AppUtils.showErrorToast(this, "SMS permission required")
            // onBackPressed goes through the registered callback, so handleBackPress runs and, for
            // a receiver launch, may open Home.
            this.onBackPressed()
            return
        }
                object : AsyncTask<Void?, Void?, MutableList<SmsItem>?>() {
                    protected override fun doInBackground(vararg params: Void?): MutableList<SmsItem>? {
                        val conversations = SmsRepository.getConversation(
                            this@SmsDetailedView,
                            (if (sms == null) "" else sms!!.threadId), (if (contactNumber == null) "" else contactNumber)
                        )

                        // The cast requires the repository to return an ArrayList; any other list
                        // type throws here on the background thread.
                        return conversations as ArrayList<SmsItem>
                    }

                    override fun onPreExecute() {
                        super.onPreExecute()
                        // Runs on the main thread before the query. It relies on onCreate having
                        // set conversations to a list, because the !! throws on null. The adapter
                        // shows this list, so it is told of the clearing.
                        conversations!!.clear()
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onPostExecute(conversations: MutableList<SmsItem>?) {
                        super.onPostExecute(conversations)
                        // Replaces the field with the new list, so the list cleared in
                        // onPreExecute is dropped and createAdapter binds the fresh one.
                        this@SmsDetailedView.conversations = conversations
                        Log.e("TAG", "loadConversation: " + conversations!!.size)
                        createAdapter()
                        try {
                            // markAsRead uses the id of the newest item, the last one. An empty result
                            // closes the screen, for example after the last message is deleted,
                            // except when it was opened from compose, where an empty thread is
                            // expected.
                            if (this@SmsDetailedView.conversations!!.size > 0) {
                                if (this@SmsDetailedView.conversations!!.last().id != null) {
                                    SmsRepository.INSTANCE.markAsRead(
                                        this@SmsDetailedView,
                                        this@SmsDetailedView.conversations!!.last().id
                                    )
                                }
                            } else if (!fromCompose) {
                                finish()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils.recordException(e)
                            AppUtils.setCrashlyticsKey(
                                "Inbox: ",
                                "onPostExecute " + conversations!!.size
                            )
                        }
                    }
                }.execute()
    }

    /**
     * Builds a new adapter for every load, carrying the current selection mode, and scrolls to the
     * last item so the newest message is visible. An empty list skips the scroll, and errors are
     * recorded without rethrowing.
     */
    private fun createAdapter() {
        try {
            adapter = SmsDetailAdapter(conversations,
                this,  selectionMode)
            recyclerView.setAdapter(adapter)
            adapter!!.notifyItemRangeChanged(0, conversations!!.size - 1)
            if (conversations!!.size > 0) {
                recyclerView.scrollToPosition(conversations!!.size - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
        }
    }

    /**
     * Synchronized on the activity, so beeps started from separate threads, one by the receiver
     * and one by sendMessage, create their players one at a time. true picks the incoming sound
     * and false the outgoing one. Each player releases itself when playback completes.
     */
    @Synchronized
    private fun playBeep(fromInbox: Boolean) {
        var alert = R.raw.incoming_msg_beep
        if (!fromInbox) {
            alert = R.raw.outgoing_msg_beep
        }

        try {
            val mp = MediaPlayer.create(this, alert)
            mp.setOnCompletionListener { it.release() }
            mp.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback is enabled from the start and bound to this activity's lifecycle, so every
     * system back press is sent to handleBackPress.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(
            this,
            object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            })
    }

    /**
     * The order matters. The layout and toolbar come first so initViews can find views and set the
     * action bar title, and conversations must be a list before onResume's first load, because
     * onPreExecute clears it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_detailed_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // initViews later calls setTitle on the action bar with the contact label, so this title
        // is overwritten.
        setActivityTitle("Conversion", true)
            conversations = ArrayList()
            initViews()
            registerBackHandler()
    }

    /**
     * Run by ActionDialog when its action is chosen. It opens a list dialog titled "Clear
     * Selection" and passes the answer to ClearSelectionCallback.
     */
    class ClearSelectionListener (private val detailView: SmsDetailedView) : ViewCallback {
        override fun onView(view: View?) {
            DialogUtils.showListDialog(
                detailView.supportFragmentManager,
                DialogUtils.buildTitleList("Clear Selection"),
                ClearSelectionCallback(detailView)
            )
        }
    }

    class ClearSelectionCallback(
        private  val detailView: SmsDetailedView
    ):
        BooleanCallback {
        /**
         * Only a true result clears the selection and leaves selection mode. A result that is not
         * a Boolean throws ClassCastException, which is caught and recorded.
         */
        override fun onResult(result: Any?) {
            try {
                if (result as Boolean) {
                    if (detailView.adapter != null)
                        detailView.adapter!!.selectAll(false, true)
                    detailView.onSelectionChanged(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
    }

    /**
     * Counts the selection before asking. With nothing selected, no confirmation dialog opens and
     * a toast is shown instead.
     */
    class DeleteSelectionListener (private val detailView: SmsDetailedView) : ViewCallback {
        override fun onView(view: View?) {
            val selectedCount = detailView.adapter!!
                .selectedMessages.size
            if (selectedCount > 0) {
                DialogUtils.showListDialog(
                    detailView.supportFragmentManager,
                    DialogUtils.buildTitleList("Delete Selection"),
                    DeleteSelectionCallback(
                        detailView
                    )
                )
            } else {
                AppUtils.showErrorToast(detailView, "Select messages to delete.")
            }
        }
    }

    /**
     * A true answer starts DeleteTask through deleteSelected; false does nothing.
     */
    class DeleteSelectionCallback ( private val detailView: SmsDetailedView) : BooleanCallback {
        override fun onResult(result: Any?) {
            try {
                if (result as Boolean) {
                    detailView.deleteSelected()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
    }

    /**
     * Reads the checkbox state when the dialog action runs, not when it was built, and selects or
     * clears all items to match.
     */
    class CheckAllListener
        (
        private  val checkBoxView: View,
        private val detailView: SmsDetailedView
    ) : ViewCallback {
        override fun onView(view: View?) {
            val cb = checkBoxView as CheckBox
            detailView.adapter!!.selectAll(cb.isChecked, false)
        }
    }

    /**
     * The three action handlers all use the same pattern: the clicked view anchors an
     * ActionDialog, and the chosen action runs the listener object built for it.
     */
    private fun onClearSelectionClick(
        view: SmsDetailedView,
        v: View
    ) {
        ActionDialog(
            view,
            ClearSelectionListener(
                view
            )
        ).show(v)
    }

    private fun onDeleteClick(
        view: SmsDetailedView,
        v: View
    ) {
        ActionDialog(
            view,
            DeleteSelectionListener(
                view
            )
        ).show(v)
    }

    private fun onCheckAllClick(
        view: SmsDetailedView,
        v: View
    ) {
        ActionDialog(
            view,
            CheckAllListener(
                v, view
            )
        ).show(v)
    }

    /**
     * Called by the adapter and by this class. A null argument throws on the !!. updateReplyState
     * runs last, so a disabled reply hides the compose bar even after selection mode ends.
     */
    override fun onSelectionChanged(selecting: Boolean?) {
        selectionMode = selecting!!
        actionsCard.visibility = if (selectionMode) View.VISIBLE else View.GONE
        composeLayout.visibility = if (selectionMode) View.GONE else View.VISIBLE
        adapter?.notifyItemRangeChanged(0, conversations!!.size)
        updateReplyState(selectionMode)
    }

    /**
     * The copy icon is shown only for exactly one selected message; counts of 0 or 2 and more hide
     * it.
     */
    override fun onCountChanged(count: Long) {
        imgCopy.visibility = if (count == 1L) View.VISIBLE else View.GONE
    }

    /**
     * Returns without a message when READ_PHONE_STATE is missing, in which case the permission
     * request may have been started, or when the app is not the default SMS app. menu is null
     * until onCreateOptionsMenu has run.
     */
    private fun checkSimStatus() {
        if (!PermissionHelper.instance.checkAndRequestPermission(
                this, Manifest.permission.READ_PHONE_STATE,
                PermissionHelper.instance.code103
            )
        ) {
            return
        }
        if (!AppUtils.ensureDefaultSmsApp(this)) {
            return
        }
        SimMenuHelper.applySimSelection(this, menu)
    }

    /**
     * A result with request code 222 and RESULT_OK runs the SIM check again; other results are
     * ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222) {
           if(Activity.RESULT_OK == resultCode){
               checkSimStatus()
           }
        }
    }

    /**
     * An empty message does nothing. Otherwise the input is cleared at once and the send is posted
     * to the main looper 100 ms later, with the text captured beforehand.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btSend) {
            if (!AppUtils.ensureDefaultSmsApp(this)) {
                return
            }
            if (!PermissionHelper.instance.checkAndRequestPermission(
                    this, Manifest.permission.SEND_SMS,
                    PermissionHelper.instance.code104
                )
            ) {
                return
            }
            val message = etMessage.text.toString()
            if (message.isNotEmpty()) {
                val view = this
                etMessage.setText("")
                Handler(Looper.getMainLooper()).postDelayed({
                    sendMessage(view, message)
                }, 100)
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Reply stays disabled when the compose bar
     * is hidden for selection and shown again only when neither condition holds.
     */
    private fun updateReplyState(selectionMode: Boolean) {
        if (sms != null) {
            // Reply is disabled when containsLetter reports a letter in the address. This is
            // evaluated only when sms is set; a screen opened from a contact keeps the default.
            replyDisabled = AppUtils.containsLetter(sms!!.address)
            replyDisabledText.visibility =
                if (!selectionMode && replyDisabled) View.VISIBLE else View.GONE
            composeLayout.visibility =
                if (selectionMode || replyDisabled) View.GONE else View.VISIBLE
        }
    }

    /**
     * Lives in the companion, so all instances share this flag; onResume sets it and onPause
     * clears it.
     */
    companion object{
        private var inForeground = false
    }

    /**
     * Hides the first two items by position, so this depends on their order in sms_detail_menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sms_detail_menu, menu)
        this.menu = menu
        SimMenuHelper.updateSimMenuIcon(this, this.menu!!)
        if (replyDisabled) {
            this.menu?.getItem(0)?.setVisible(false)
            this.menu?.getItem(1)?.setVisible(false)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every branch falls through to the superclass call, and unmatched items go straight to it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_call -> {
                try {
                    // Dialing uses the sms address. A screen opened with only a contact number
                    // does nothing here.
                    if (sms != null) {
                        val no = "tel:" + sms!!.address
                        val callIntent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse(no)
                        )
                        startActivity(callIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                    AppUtils.setCrashlyticsKey(
                        "Inbox: ",
                        "action_call " + e.message!!
                    )
                }
            }
            R.id.simStatus -> {
               try {
                    checkSimStatus()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
            // Behaves like back press without the selection handling: a receiver launch opens
            // Home, then the screen finishes.
            android.R.id.home -> {
                if (fromSmsReceiver) {
                    val intent = Intent(this, Home::class.java)
                    startActivity(intent)
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A new receiver is created and registered on each resume for the MAIN action; from API 33 it
     * is registered as not exported. It reacts only to broadcasts with new_sms true, then the
     * thread is reloaded at once.
     */
    override fun onResume() {
        inForeground = true
        super.onResume()
        val intentFilter = IntentFilter("android.intent.action.MAIN")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val newSms = intent.getBooleanExtra("new_sms", false)
                if (newSms) {
                    NotificationHelper.cancelAllNotifications()
                    // The beep plays on its own thread while the reload starts from the receiver
                    // callback.
                    Thread { playBeep(true) }.start()
                    loadConversations()
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter ,  RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, intentFilter)
        }
        loadConversations()
    }

    /**
     * view is the same activity, passed in from the delayed runnable. The message is sent and
     * recorded in the sent box before the local echo item is appended.
     */
    private fun sendMessage(
        view: SmsDetailedView,
        message: String
    ) {
        val recipient = if (view.sms == null) view.contactNumber
        else view.sms!!.address
        SmsRepository.INSTANCE.sendSms(view,
            recipient, message
        )
        val statusNumber = if (view.sms == null) view.contactNumber
        else view.sms!!.address
        view.insertSentSms(statusNumber, message)
        // The echo item is appended locally so the message shows at once, before any reload. It
        // carries the fixed id "-789", the failureCode message type and the current time.
        val conversationSms = SmsItem()
        val conversations = view.conversations
        // With an existing thread, thread id and address are copied from the last item. With an
        // empty list, the address comes from sms or contactNumber and thread id stays unset.
        if (conversations!!.size > 0) {
            val placeHolderSms = conversations[conversations.size - 1]
            try {
                conversationSms.threadId = placeHolderSms.threadId
                conversationSms.messageType = SmsConstants.StatusCodes.INSTANCE.failureCode
                conversationSms.address = placeHolderSms.address
                conversationSms.body = message
                conversationSms.id = "-789"
                conversationSms.timestamp = System.currentTimeMillis()
                conversationSms.isRead = true
                // Discards cached item views before inserting the echo item.
                view.recyclerView.getRecycledViewPool().clear()
                conversations.add(conversations.size, conversationSms)
                // After the add, size - 1 is the new item's index; for example, with five items
                // before the add the echo lands at position 5.
                view.adapter!!.notifyItemInserted(conversations.size - 1)
                Thread(Runnable {
                    playBeep(
                        false
                    )
                }).start()
                if (view.conversations!!.size > 0) {
                    view.recyclerView.scrollToPosition(view.conversations!!.size - 1)
                }
            } catch (e: Exception) {
                AppUtils.recordException(e)
                AppUtils.setCrashlyticsKey(
                    "Inbox: ",
                    "play sound " + e.message!!
                )
                AppUtils.logCrashlyticsMessage(
                    "play sound and scroll position  " + e.message
                )
            }
        } else {
            // Unlike the branch above, no thread id is set here, because there is no earlier item
            // to copy it from.
            conversationSms.messageType = SmsConstants.StatusCodes.INSTANCE.failureCode
            conversationSms.address = if (view.sms == null) view.contactNumber
            else view.sms!!.address
            conversationSms.body = message
            conversationSms.id = "-789"
            conversationSms.timestamp = System.currentTimeMillis()
            conversationSms.isRead = true
            view.recyclerView.getRecycledViewPool().clear()
            conversations.add(conversations.size, conversationSms)
            view.adapter!!.notifyItemInserted(conversations.size - 1)
            Thread(Runnable {
                playBeep(
                    false
                )
            }).start()
            if (conversations.size > 0) {
                view.recyclerView.scrollToPosition(conversations.size - 1)
            }
        }
    }

}
