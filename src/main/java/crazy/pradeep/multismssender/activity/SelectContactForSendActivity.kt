/*
 * Lets the user pick contacts to send to, from a Groups tab and a Contacts tab, and returns the
 * picked contacts to the calling screen. The tabs appear only once this app is the default SMS app
 * and READ_CONTACTS is granted. The fragments report each check or uncheck through deliverItems,
 * and a SelectionUpdateTask then adds or removes one contact in contactList off the main thread.
 * The task then updates the count label and the send button on the main thread. Tapping that
 * button opens an ActionDialog whose SendClickCallback copies contactList into resultContacts and
 * finishes with RESULT_OK.
 */
package crazy.pradeep.multismssender.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.TransactionTooLargeException
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.callback.ProgressCallback
import app.callback.ListCallback
import app.callback.ViewCallback
import app.contacts2.SelectContactFragment
import app.contacts2.SelectGroupFragment
import app.util.AppUtils
import app.util.PermissionHelper
import app.util.ProgressHelper
import app.util.ZoomOutPageTransformer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import crazy.pradeep.multismssender.R
import app.model.Contact
import dialog.ActionDialog
import java.util.Collections

class SelectContactForSendActivity : AppCompatActivity(), ListCallback, ProgressCallback {
    private var selectedCount: Int = 0
    private lateinit var tabLayout: TabLayout
    /**
     * Changed by SelectionUpdateTask on its worker thread while the main thread reads it, so each
     * call on it (the copy made on send too) takes the list's lock.
     */
    private var contactList: MutableList<Contact>? = null
    private var countText: TextView? = null
    private lateinit var addFloatingButton: FloatingActionButton
    private lateinit var viewPager: ViewPager2
    /**
     * Set to this in onCreate before initViews runs, so the send button's click handler can pass
     * it to ActionDialog.
     */
    private var hostActivity: Activity? = null
    private var contactsFragment: SelectContactFragment? = null
    private var groupsFragment: SelectGroupFragment? = null


    /**
     * Builds the two pages lazily from the fragment instances created in initViews, rather than
     * making new fragments.
     */
    private inner class PagerAdapter(fm: FragmentActivity) :
        FragmentStateAdapter(fm) {

        override fun createFragment(position: Int): Fragment {
            return getFragment(position)!!
        }

        override fun getItemCount(): Int {
            // Must match the two tabs and the two cases in getFragment; any other position would
            // make getFragment return null and the !! in createFragment throw.
            return 2
        }
    }

    private fun setupTabsAndPager() {
        viewPager = findViewById(R.id.viewpagerForSelectContact)
        tabLayout = findViewById(R.id.tabs)
        // Tabs are added in the same order getFragment maps positions: 0 is groupsFragment and 1
        // is contactsFragment.
        tabLayout.addTab(tabLayout.newTab().setText("Groups"))
        tabLayout.addTab(tabLayout.newTab().setText("Contacts"))
        val adapter = PagerAdapter(this)
        viewPager.adapter = adapter
        viewPager.setPageTransformer(ZoomOutPageTransformer())

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }
        })

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Moves the tab indicator along with a swipe. For example, halfway from page 0 to
                // page 1 gives position 0 and offset 0.5, so the indicator sits between the two
                // tabs.
                tabLayout.setScrollPosition(position, positionOffset, true)
            }
        })
    }

    private fun initViews() {
        // Wrapped with Collections.synchronizedList because SelectionUpdateTask changes it from a
        // worker thread.
        contactList = Collections.synchronizedList(ArrayList())
        countText = findViewById(R.id.tv_count)
        addFloatingButton = findViewById(R.id.add_floating_button)
        addFloatingButton.setOnClickListener {
            Log.e("TAG", "onClick: " + contactList!!.size)
            ActionDialog(hostActivity!!, SendClickCallback(this)).apply {
                show(it!!)
            }
        }
        contactsFragment = SelectContactFragment()
        groupsFragment = SelectGroupFragment()
        // Because of the &&, the permission check and request happen only when this is the default
        // SMS app; otherwise the pager is never set up. When the check returns false, setup waits
        // for onRequestPermissionsResult.
        if (AppUtils.isDefaultSmsApp(this) && PermissionHelper.instance
                .checkAndRequestPermission(
                    this,
                    Manifest.permission.READ_CONTACTS,
                    PermissionHelper.instance.getCode101()
                )
        ) {
            setupTabsAndPager()
        }
    }

    private fun getFragment(position: Int): Fragment? {
        when (position) {
            0 -> return groupsFragment
            1 -> return contactsFragment
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_contact_for_send)
        setSupportActionBar(findViewById(R.id.toolbar))
        hostActivity = this
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission and result are read, matching the single READ_CONTACTS request
        // made in initViews. A denial shows a toast and closes the screen.
        if (requestCode == PermissionHelper.instance.getCode101() && permissions.isNotEmpty()) {
            if (permissions[0] == Manifest.permission.READ_CONTACTS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupTabsAndPager()
            } else {
                AppUtils.showErrorToast(this, "Permission Required")
                finish()
            }
        }
    }


    /**
     * Only the first element of items is used. A flag that is not a Boolean makes the cast throw,
     * and the exception is logged. Each call starts its own task, and execute() queues the tasks
     * to run one after another in call order.
     */
    override fun deliverItems(any: Any?, items: ArrayList<*>?) {
        try {
            SelectionUpdateTask(items as ArrayList<Contact>?, any as Boolean, this).execute()
        } catch (e: Exception) {
            AppUtils.logCrashlyticsMessage("ASelectContact" + e.message)
        }
    }

    /**
     * Shows or hides the shared "Please wait..." dialog through ProgressHelper; failures are
     * recorded rather than thrown.
     */
    override fun onProgress(show: Boolean) {
        try {
            if (show) {
                ProgressHelper.instance.showProgress(this, "", "Please wait...")
            } else {
                ProgressHelper.instance.dismissProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            AppUtils
                .logCrashlyticsMessage("onProgressChangeListener show: " + show + "  " + e.message)
        }
    }

    class SendClickCallback(private val activity: SelectContactForSendActivity) : ViewCallback {
        /**
         * The intent carries no extras, so the selection reaches the caller only through the
         * static resultContacts.
         */
        override fun onView(view: View?) {
            try {
                val intent = Intent()
                // A new list is made on every send, so a later selection change in contactList
                // does not alter the copy handed back.
                resultContacts = ArrayList<Contact>()
                resultContacts?.addAll(activity.contactList!!)
                // Posted to the main looper, so the result is set and the activity finished 100 ms
                // after the copy is made.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }, 100)

            } catch (e: TransactionTooLargeException) {
                AppUtils.showInfoToast(activity, "It seems list too large.")
                AppUtils.recordException(e)
                AppUtils
                    .logCrashlyticsMessage("TransactionTooLargeException ListSize: " + activity.contactList?.size + " " + e.message)
            } catch (e: Exception) {
                AppUtils.recordException(e)
                AppUtils
                    .logCrashlyticsMessage("Exception ListSize: " + activity.contactList?.size + " " + e.message)
            }
        }

    }

    companion object {
        // Selected contacts handed back to the calling screen
        var resultContacts: ArrayList<Contact>? = null
    }

    // Encapsulated logic for updating contact selection
    class SelectionUpdateTask(private val contacts: ArrayList<Contact>?, private val selected: Boolean, private val activity: SelectContactForSendActivity) : AsyncTask<Void, Void, Void>() {
        /**
         * Runs off the main thread. It only changes contactList; the UI is updated afterwards in
         * onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Void? {
            contacts?.let {
                // When the flag is true, the contact is appended without checking for duplicates,
                // so checking the same contact twice stores it twice.
                if (selected) {
                    activity.contactList!!.add(it[0])
                } else {
                    try {
                        val newContact = it[0]
                        // A contact matches when both the phone number and the name are equal.
                        // Only the first match is removed, so one uncheck takes away one copy of a
                        // duplicated contact.
                        val index = activity.contactList?.indexOfFirst { contact ->
                            contact.phoneNumber!!.number == newContact.phoneNumber!!.number && newContact.name == contact.name
                        }
                        // indexOfFirst gives -1 when nothing matches, and then the list is left as
                        // it is. A null phoneNumber makes the !! throw, and that exception is
                        // caught and recorded below.
                        if (index != null && index >= 0)
                            activity.contactList?.removeAt(index)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppUtils.recordException(e)
                        AppUtils.setCrashlyticsKey("ASelect", e.message!!)
                    }
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground, so it can touch the views.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            try {
                val size = activity.contactList?.size
                activity.countText!!.text = size.toString()
                // The send button is hidden only when no contact is selected. For example, after
                // three checks and three unchecks the size is 0, so it hides; one more check makes
                // it show again.
                if (size == 0) {
                    activity.addFloatingButton.hide()
                } else {
                    activity.addFloatingButton.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
                AppUtils.logCrashlyticsMessage("Count: " + activity.selectedCount + " = ArrayList: " + activity.contactList?.size)
            }
        }
    }
}
