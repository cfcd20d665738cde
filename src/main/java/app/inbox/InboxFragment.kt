package app.inbox

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.sms.delete.DeleteSmsTask
import app.sms.detail.SmsItem
import app.telephony.SmsRepository
import app.callback.BooleanCallback
import app.callback.ViewCallback
import dialog.ActionDialog
import app.util.AppUtils
import app.util.DialogHelper
import app.util.NotificationHelper
import app.util.PermissionHelper
import app.util.ProgressHelper
import androidx.transition.Transition
import androidx.transition.AutoTransition
import androidx.transition.Fade
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import dialog2.DialogUtils
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.inbox.composenew.ComposeNewSMSActivity
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.ArrayList

class InboxFragment : Fragment(), SmsAdapter.SelectionListener, View.OnClickListener {


    private var viewRoot: View? = null
    private lateinit var rvInbox: RecyclerView
    private var adapterInbox: SmsAdapter? = null
    private var listContacts: MutableList<SmsItem>? = null
    private var smsReceiver: BroadcastReceiver? = null
    private lateinit var inboxProgress: ProgressBar
    private lateinit var lyNotFound: LinearLayout
    private lateinit var tvChange: TextView
    private var isSelectionMode = false
    private lateinit var fabCreateNew: FloatingActionButton
    private lateinit var deleteMultiple: FloatingActionButton
    private lateinit var clearSelection: FloatingActionButton
    private lateinit var lyBulkManage: LinearLayout
    private var selectedItem = -1

    private fun checkUnreadMessage() {
        object : AsyncTask<Void?, Void?, Int>() {
            override fun doInBackground(vararg params: Void?): Int {
                var unreadCount = 0
                if (activity != null && isAdded) {
                    // This only runs from loadSMS's onPostExecute, after listContacts has been
                    // assigned. Every conversation whose item is not read counts as one
                    // unread.
                    for (contact in listContacts!!) {
                        if (!contact.isRead) {
                            unreadCount += 1
                        }
                    }
                }
                return unreadCount
            }

            override fun onPostExecute(unreadCount: Int) {
                super.onPostExecute(unreadCount)
                if (activity != null && isAdded) {
                    if (activity != null) {
                        (activity as Home?)!!.updateMessageCount(unreadCount)
                    }
                }
            }
        }.execute()
    }

    override fun onSelectionChanged(selectionMode: Boolean?) {
        // A null value throws here.
        isSelectionMode = selectionMode!!
        changeLayout(selectionMode)
    }

    override fun onResume() {
        super.onResume()
        NotificationHelper.cancelAllNotifications()
        // The receiver only reloads when the broadcast carries new_sms=true. A new receiver object
        // is made on each resume and unregistered in onPause, so the two calls must stay paired.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val reload = intent.getBooleanExtra("new_sms", false)
                if (reload) {
                    selectedItem = -1
                    NotificationHelper.cancelAllNotifications()
                    loadSMS()
                }
            }
        }
        if (activity != null) {
            // The export flag overload exists only from TIRAMISU. RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireActivity().registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                requireActivity().registerReceiver(smsReceiver, filter)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (activity != null) {
            requireActivity().unregisterReceiver(smsReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews()
    }

    private fun findViews() {
        rvInbox = viewRoot!!.findViewById(R.id.rvInbox)
        tvChange = viewRoot!!.findViewById(R.id.tvChange)
        lyBulkManage = viewRoot!!.findViewById(R.id.ly_bulk_manage)
        deleteMultiple = viewRoot!!.findViewById(R.id.deleteMultiple)
        fabCreateNew = viewRoot!!.findViewById(R.id.fabCreateNew)
        clearSelection = viewRoot!!.findViewById(R.id.clearSelection)
        inboxProgress = viewRoot!!.findViewById(R.id.inboxProgress)
        lyNotFound = viewRoot!!.findViewById(R.id.lyNotFound)
        val inboxLayoutManager = LinearLayoutManager(activity)
        rvInbox.setLayoutManager(inboxLayoutManager)
        tvChange.setOnClickListener { refresh() }
        deleteMultiple.setOnClickListener(this)
        clearSelection.setOnClickListener(this)
        fabCreateNew.setOnClickListener(this)

        rvInbox.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("TAG", "onScrolled: $dx = $dy", )
                if(dy > 0){
                    //scroll down
                    fabCreateNew.hide()
                }else if(dy <0){
                    // During selection mode the bulk bar is visible, so scrolling up must not
                    // bring the create button back.
                    if(lyBulkManage.visibility == View.GONE){
                        fabCreateNew.show()
                    }
                }
            }
        })
    }

    private fun changeLayout(selectionMode: Boolean) {

        var animationInbox: Transition

        if (selectionMode) {
            // Entering selection hides the create button at once. Leaving it, the button returns
            // only when the fade ends, so the two never show together.
            fabCreateNew.visibility = View.GONE
            animationInbox = AutoTransition()
            animationInbox.setDuration(500)
            animationInbox.addTarget(lyBulkManage)
            lyBulkManage.visibility = View.VISIBLE
        } else {
            animationInbox = Fade()
            animationInbox.setDuration(500)
            animationInbox.addTarget(lyBulkManage)
            animationInbox.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    lyBulkManage.visibility = View.GONE
                    fabCreateNew.visibility = View.VISIBLE
                }
            })
        }
        TransitionManager.beginDelayedTransition(lyBulkManage.parent as ViewGroup, animationInbox)
    }


    private fun setupAdapter() {
        if(activity == null || !isAdded){
            return
        }

        // The adapter is rebuilt on every load and takes the current selection mode.
        adapterInbox = SmsAdapter(requireActivity(), listContacts, this, isSelectionMode)
        adapterInbox!!.setClickListener(object : ItemClickListener {
            override fun onItemClick(item: SmsItem?, position: Int) {
                // Rows missing an address or thread id cannot be opened.
                if (item!!.address != null && item.threadId != null) {
                    selectedItem = position
                    val intent = Intent(activity, SmsDetailedView::class.java)
                    intent.putExtra("pojo", item)
                    // The code 786 makes onActivityResult reload the list when the detail view
                    // returns.
                    startActivityForResult(intent, 786)
                    SmsRepository.INSTANCE.markAsRead(activity, item.id)
                }
            }
        })
        rvInbox.setAdapter(adapterInbox)
    }

    class DeleteConfirmListener @SuppressLint("StaticFieldLeak")
    constructor(private val outer: InboxFragment) : BooleanCallback {

        @SuppressLint("StaticFieldLeak")
        override fun onResult(data: Any?) {
            if (data as Boolean) {

                // Selection is read when the user confirms, not when the dialog opened. An empty
                // selection starts no task.
                val selectedItems: List<SmsItem> = outer.adapterInbox!!.selectedItems
                if (selectedItems.isNotEmpty()) {
                    // The inner BulkActionCallback below reports to this fragment.
                    val deleteSmsTask = object : DeleteSmsTask(selectedItems, outer.BulkActionCallback()) {
                        // The context is resolved when the task asks for it, and requireActivity
                        // throws if the fragment has detached by then.
                        override fun getContext(): Context {
                            return outer.requireActivity()
                        }
                    }
                    deleteSmsTask.execute()
                }
            }
        }
    }

    class ResetConfirmListener(private val outer: InboxFragment) : BooleanCallback {
        override fun onResult(result: Any?) {
            if (result as Boolean) {
                outer.adapterInbox!!.selectAll(false)
            }
        }
    }

    inner class BulkActionCallback : DeleteSmsTask.DeleteListener {
        override fun onError(message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        override fun setLoading(show: Boolean?) {
            if (show!!) {
                ProgressHelper.instance.showProgress(context, "Deleting", "Please wait...")
            } else {
                ProgressHelper.instance.dismissProgress()
            }
        }

        override fun onSuccess() {
            refresh()
        }
    }

    private fun loadSMS() {
        // Loading needs both default SMS app status and READ_SMS. If either is missing, this
        // returns before the progress bar is shown.
        if (!AppUtils.isDefaultSmsApp(requireActivity()) || !PermissionHelper.instance.checkAndRequestPermission(
                activity,
                Manifest.permission.READ_SMS,
                PermissionHelper.instance.getCode104()
            )
        ) {
            return
        }

        val progressTask: AsyncTask<Void?, Void?, Void?> = object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // A fresh list is filled here and assigned only once filled, so the main thread never
                // reads it half filled. If the fragment detached, onPostExecute then sees an empty
                // list and shows the not-found layout.
                val loaded: MutableList<SmsItem> = ArrayList()
                if(activity == null || !isAdded){
                    listContacts = loaded
                    return null
                }
                loaded.addAll(
                    SmsRepository.INSTANCE.listConversations(activity!!)
                )
                listContacts = loaded
                return null
            }

            @Deprecated("Deprecated in Java")
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                inboxProgress.visibility = View.GONE
                setupAdapter()
                checkUnreadMessage()
                if (listContacts!!.isEmpty()) {
                    rvInbox.visibility = View.GONE
                    lyNotFound.visibility = View.VISIBLE
                    tvChange.visibility = View.GONE
                } else {
                    rvInbox.visibility = View.VISIBLE
                    lyNotFound.visibility = View.GONE
                    tvChange.visibility = View.GONE

                    // A position kept from before the reload can be past the end if conversations
                    // were deleted. For example, position 7 with 5 items falls back to 0.
                    if(selectedItem> (listContacts!!.size -1) ) selectedItem = 0

                    try {
                        // When nothing was opened, -1 is passed through as is. Otherwise the list
                        // scrolls to the row above the one last opened, so that row is not pinned
                        // to the top edge. For example, opening position 5 scrolls to 4, and
                        // opening position 0 also gives -1.
                        rvInbox.scrollToPosition(if (selectedItem == -1) selectedItem else selectedItem - 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppUtils.recordException(e)
                    }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onPreExecute() {
                super.onPreExecute()
                inboxProgress.visibility = View.VISIBLE
                lyNotFound.visibility = View.GONE
            }
        }
        progressTask.execute()
    }

    fun refresh() {
        selectedItem = -1
        if(activity ==null || !isAdded){
            // While detached, this retries every 1000 ms through the main looper until the
            // fragment is attached again.
            val handler: Handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                onHandlerRefresh()
            }, 1000)
            return
        }
        // Without default SMS app status, nothing is reloaded and the selection mode is left as it
        // was.
        if (!AppUtils.ensureDefaultSmsApp(requireActivity())) {
            return
        }
        isSelectionMode = false
        loadSMS()
    }

    private fun onHandlerRefresh() {
        Log.d("TAG", "called handler: ")
        refresh()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // && binds tighter than ||, so request 786 (detail view or compose) reloads for any result
        // code. Request 222 reloads only on RESULT_OK.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK || requestCode == 786) {
            loadSMS()
        } else {
            // The lateinit views are unset if this arrives before onViewCreated, and touching them
            // then throws.
            try {
                inboxProgress.visibility = View.GONE
                rvInbox.visibility = View.GONE
                lyNotFound.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
                AppUtils.logCrashlyticsMessage("onActivity: $requestCode = $resultCode")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // findViews reads viewRoot in onViewCreated, so it must be set before returning.
        viewRoot = inflater.inflate(R.layout.fragment_inbox, container, false)
        setHasOptionsMenu(true)

        return viewRoot
    }

    override fun onClick(v: View) {
        val resetCallback = ViewCallback {
            DialogUtils.showListDialog(
                requireActivity().supportFragmentManager,
                DialogUtils.buildTitleList("Reset Selection"), ResetConfirmListener(this)
            )
        }

        val deleteCallback = ViewCallback {
            DialogUtils.showListDialog(
                requireActivity().supportFragmentManager,
                DialogUtils.buildTitleList("Delete Selected"), DeleteConfirmListener(this)
            )
        }

        val createCallback = ViewCallback {
            val intent = Intent(requireContext(), ComposeNewSMSActivity::class.java)
            startActivityForResult(intent, 786)
        }

        val dialog: ActionDialog
        when (v.id) {
            R.id.fabCreateNew -> dialog = ActionDialog(requireActivity(), createCallback)
            R.id.deleteMultiple -> dialog = ActionDialog(requireActivity(), deleteCallback)
            R.id.clearSelection -> dialog = ActionDialog(requireActivity(), resetCallback)
            else -> return
        }
        // All three buttons go through an ActionDialog anchored to the tapped view. Other ids are
        // ignored.
        dialog.show(v)
    }

    fun showDiscardDialog() {
        DialogHelper.instance.showYesNoDialog(
            context, "Discard selection?"
        ) { dialogInterface: DialogInterface?, i: Int ->
            selectedItem = -1
            isSelectionMode = false
            // The adapter is null until the first load finishes.
            adapterInbox?.selectAll(false)
        }
    }

    fun isSelectionMode(): Boolean {
        return isSelectionMode
    }


}
