/*
 * Creates a named contact group in two steps on a ViewSwitcher: the first page takes a group name,
 * and the second lists the device's contacts so the user can pick members. Both steps go through
 * the callback passed to ActionDialog from the floating button, which acts on whichever page is
 * showing. A valid, unused name plus READ_CONTACTS permission moves to the contact page, where
 * ContactLoadTask fills a ContactAdapter. The adapter's check callbacks build selectedMembers, and
 * a BackgroundWorker then inserts each member under groupName and closes the activity. initViews
 * must run before any listener fires, and search and select-all do nothing until populateContacts
 * has created the adapter.
 */
package crazy.pradeep.multismssender.groups

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.callback.ObjectCallback
import app.callback.ViewCallback
import dialog.ActionDialog
import app.groups2.ContactAdapter
import app.model.Contact
import app.sms.database.SmsDatabase
import app.util.AppUtils
import app.util.BackgroundWorker
import app.util.ContactLoadTask
import app.util.PermissionHelper
import app.util.PhoneValidator
import app.util.ProgressHelper
import app.util.SmsConstants
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import crazy.pradeep.multismssender.R
import java.util.regex.Pattern

class AddGroupActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var addGroupButton: FloatingActionButton
    private lateinit var lyrEnterGName: TextInputLayout
    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var listviewContact: ListView
    /**
     * Assigned in initViews from the shared SmsDatabase instance, so later non-null assertions
     * depend on onCreate having run.
     */
    private var groupDb: SmsDatabase? = null
    /**
     * Backing list handed to each ContactAdapter. The same instance is cleared and refilled on
     * every load instead of being replaced.
     */
    private var adapterData: ArrayList<Contact>? = null
    /**
     * Holds the trimmed name once the first step accepts it, and is read later as the group key
     * for every inserted member.
     */
    private var groupName = ""
    private lateinit var emptyView: TextView
    private lateinit var searchEdit: EditText
    /**
     * The full loaded contact list. Its size is compared with selectedMembers to decide whether
     * select-all should appear checked.
     */
    private var contacts: List<Contact>? = null
    /**
     * Grows on each adapter check callback and loses its first equal entry on uncheck. Its size is
     * shown in tvCount and gates saving.
     */
    private var selectedMembers: MutableList<Contact?>? = null
    private lateinit var tvCount: TextView
    /**
     * Set to this in onCreate and used as the context for keyboard, progress and toast calls.
     */
    private lateinit var activity: Activity
    private lateinit var selectAllCB: CheckBox
    private var adapter: ContactAdapter? = null
    /**
     * Attached to the group name field, so any edit hides the error left by a failed validation.
     */
    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Clear error when user types
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearNameError()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Must run after setContentView, since every lookup here resolves views from the inflated
     * layout.
     */
    private fun initViews() {
        groupDb = SmsDatabase.getInstance(this)

        addGroupButton = findViewById(R.id.add_floating_button)
        viewSwitcher = findViewById(R.id.viewSwitcher)
        val edGroupName = findViewById<EditText>(R.id.ed_group_name)
        edGroupName.addTextChangedListener(nameWatcher)

        lyrEnterGName = findViewById(R.id.lyr_enter_g_name)
        selectedMembers = mutableListOf()
        adapterData = arrayListOf()
        listviewContact = findViewById(R.id.listview_contact)
        emptyView = findViewById(R.id.empty_view)
        tvCount = findViewById(R.id.tv_count)
        selectAllCB = findViewById(R.id.selectAllCB)
        addGroupButton.setOnClickListener(this)
        searchEdit = findViewById(R.id.seach_edit)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // True only when contacts is loaded and non-empty and the selection is the
                    // same size. For example, 5 contacts with 5 selected gives checked, 5 with 4
                    // gives unchecked, and 0 with 0 gives unchecked.
                    val isAllSelected = (contacts != null && selectedMembers != null) &&
                            (contacts!!.size == selectedMembers?.size) &&
                            (contacts!!.isNotEmpty())
                    selectAllCB.isChecked = isAllSelected

                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }

            override fun afterTextChanged(s: Editable) {
                try {
                    // Filtering uses the raw typed text. Before any adapter exists, typing has no
                    // effect on the list.
                    val filter = s.toString()
                    if (adapter != null) {
                        adapter!!.filter.filter(filter)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
        })
        selectAllCB.setOnClickListener(this)
    }

    private fun clearNameError() {
        lyrEnterGName.error = null
        lyrEnterGName.isErrorEnabled = false
    }

    /**
     * Moves from the name page to the contact page and swaps the button icon to a check. Loading
     * continues only if permission is already granted.
     */
    private fun showContactSelection() {
        viewSwitcher.showNext()
        addGroupButton.setImageResource(R.drawable.check)
        // Resets contacts to an empty list so the select-all size check cannot match stale data
        // while loading.
        contacts = arrayListOf<Contact>().also { it.clear() }
        loadContacts()

        // Repositioning runs 100 ms later on the main thread rather than right after the view
        // switch.
        Handler(Looper.getMainLooper()).postDelayed({
            positionFab()
        }, 100)
    }

    /**
     * Called back from ContactLoadTask with the loaded list. Each call builds a fresh adapter
     * whose callbacks keep selectedMembers and the counter in step.
     */
    private fun populateContacts(contactList: List<Contact>) {
        findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
        contacts = contactList
        adapterData!!.clear()
        adapterData!!.addAll(contacts!!)

        adapter = ContactAdapter(
            this@AddGroupActivity,
            adapterData!!,
            object : ContactAdapter.OnContactCheckListener {
                override fun onContactChecked(contact: Contact) {
                    selectedMembers!!.add(contact)
                    tvCount.text = selectedMembers!!.size.toString()
                }

                override fun onContactUnchecked(contact: Contact) {
                    selectedMembers!!.remove(contact)
                    tvCount.text = selectedMembers!!.size.toString()
                }
            })

        listviewContact.adapter = adapter
        updateEmptyState()
    }

    // Handle empty state
    private fun updateEmptyState() {
        // The count comes from the adapter just set, so an empty contact list shows the
        // no-contacts message instead of the list.
        if (listviewContact.count == 0) {
            listviewContact.visibility = View.GONE
            emptyView.setText(R.string.no_contacts_found)
            emptyView.visibility = View.VISIBLE
        } else {
            listviewContact.visibility = View.VISIBLE
            emptyView.text = ""
            emptyView.visibility = View.GONE
        }
    }

    // Position FAB at bottom center
    private fun positionFab() {
        // Replaces the button's layout params outright, so any margins or gravity set in the
        // layout are lost.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // The dimension is truncated to whole pixels, and the same value is used on all four
            // sides.
            val margin = resources.getDimension(R.dimen._16sdp).toInt()
            setMargins(margin, margin, margin, margin)
        }
        addGroupButton.layoutParams = layoutParams
    }

    // Permission handling
    fun loadContacts() {
        // When the helper returns true, contacts load now. Otherwise, the permission result
        // arrives in onRequestPermissionsResult, which calls showContactSelection again.
        val permissionHelper = PermissionHelper.instance
        if (permissionHelper.checkAndRequestPermission(
                this,
                Manifest.permission.READ_CONTACTS,
                permissionHelper.code101
            )
        ) {
            ContactLoadTask(object : ObjectCallback {
                override fun onResult(response: Any?) {
                    // Unchecked cast: the task's result must be an ArrayList of Contact, or this
                    // throws.
                    populateContacts(response as ArrayList<Contact>)
                }
            }, findViewById(R.id.progressBar1)).execute()
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.add_floating_button -> {
                val actionDialog = ActionDialog(this, object : ViewCallback {
                    override fun onView(view: View?) {
                        // The same button means "accept name" on the name page and "save members"
                        // on the contact page.
                        when (viewSwitcher.currentView.id) {
                            R.id.ly_group_name -> {
                                val edGroupName = findViewById<EditText>(R.id.ed_group_name)
                                // Strips leading and trailing characters with codes up to space,
                                // including control characters. A name of only spaces becomes
                                // empty and is ignored.
                                groupName = edGroupName.text.toString().trim { it <= ' ' }
                                if (groupName.isNotEmpty()) {
                                    // Any character outside ASCII letters, digits and space
                                    // rejects the name. For example, "Team-1" fails on the dash,
                                    // while "Team 1" passes.
                                    val specialCharMatch = Pattern.compile(
                                        "[^A-Za-z0-9 ]", //  All except Alphabets , Digits and Space
                                    ).matcher(groupName)
                                    if (specialCharMatch.find()) {
                                        PhoneValidator.INSTANCE.showError(
                                            lyrEnterGName,
                                            getString(R.string.msg_group_name_add_edit_validations)
                                        )
                                        return
                                    }
                                    // The reserved favourites name is blocked as a prefix,
                                    // ignoring case, so "favourites2" style names are refused too.
                                    if (groupName.startsWith(
                                            SmsConstants.getFavouritesName(), true
                                        )
                                    ) {
                                        PhoneValidator.INSTANCE.showError(
                                            lyrEnterGName,
                                            getString(R.string.msg_try_different_name)
                                        )
                                        return
                                    }
                                    // A name counts as taken only when the database reports
                                    // members under it.
                                    if (groupDb!!.getGroupMemberCount(groupName) == 0) {
                                        //  group name is correct
                                        AppUtils.hideKeyboard(activity, edGroupName)
                                        val permissionHelper = PermissionHelper.instance
                                        // If permission is missing, it is requested here and the
                                        // switch to contacts happens in
                                        // onRequestPermissionsResult.
                                        if (permissionHelper.checkAndRequestPermission(
                                                this@AddGroupActivity,
                                                Manifest.permission.READ_CONTACTS,
                                                permissionHelper.code101
                                            )
                                        ) {
                                            showContactSelection()
                                        }
                                    } else {
                                        PhoneValidator.INSTANCE.showError(
                                            lyrEnterGName,
                                            getString(R.string.msg_group_nmae_already_exits)
                                        )
                                    }
                                }
                            }

                            R.id.ly_contacts -> {
                                // Save group members
                                AppUtils.hideKeyboard(activity, searchEdit)
                                // With no members selected, nothing is saved and the activity
                                // stays open.
                                if (selectedMembers!!.size > 0) {
                                    object : BackgroundWorker() {
                                        /**
                                         * Turning loading off both dismisses the progress dialog
                                         * and finishes the activity, so the screen closes once the
                                         * worker reports completion.
                                         */
                                        override fun setLoading(loading: Boolean) {
                                            if (loading) {
                                                ProgressHelper.instance.showProgress(
                                                    activity, "", "Adding..."
                                                )
                                            } else {
                                                ProgressHelper.instance.dismissProgress()
                                                finish()
                                            }
                                        }

                                        override fun runInBackground() {
                                            try {
                                                // One insert per selected contact, using its name
                                                // and phone number. The try wraps the whole loop, so
                                                // the first failure skips the remaining members.
                                                for (i in selectedMembers!!.indices) {
                                                    // A null entry or null phone number throws here and
                                                    // is caught below, ending the loop.
                                                    val contact = selectedMembers!![i]!!
                                                    val phone = contact.phoneNumber
                                                    groupDb!!.insertGroupMember(
                                                        groupName,
                                                        contact.name,
                                                        phone!!.number
                                                    )
                                                }
                                            } catch (e: java.lang.Exception) {
                                                e.printStackTrace()
                                                AppUtils.recordException(e)
                                            }
                                        }

                                        override fun onComplete() {}
                                    }.execute()
                                }
                            }
                        }
                    }
                })
                actionDialog.show(view)

            }

            R.id.selectAllCB -> {
                try {
                    // The click listener runs after the CheckBox has toggled, so isChecked is
                    // already the new state the adapter should apply.
                    if (!selectAllCB.isChecked) {
                        if (adapter != null) {
                            adapter!!.uncheckAll()
                        }
                    } else {
                        if (adapter != null) {
                            adapter!!.checkAll()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_group_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        activity = this
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Dismisses any progress dialog still showing, so it does not outlive the activity.
        ProgressHelper.instance.dismissProgress()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes the screen without saving.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionHelper = PermissionHelper.instance
        // Only the first permission in the result is examined, matched against the same request
        // code used by both request sites.
        if (requestCode == permissionHelper.code101 && permissions.isNotEmpty()) {
            if (permissions[0] == Manifest.permission.READ_CONTACTS &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // When permission is granted, the flow moves straight to the contact page and
                // starts loading.
                showContactSelection()
            } else {
                // When permission is denied, the user stays on the current page with an
                // informational toast.
                AppUtils.showInfoToast(activity, "Permission required for adding group members")
            }
        }
    }
}
