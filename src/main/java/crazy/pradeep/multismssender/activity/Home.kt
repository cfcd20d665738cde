/*
 * Runs the main screen: five tab pages in a ViewPager2, kept in step with a TabLayout whose custom
 * icons switch between selected and unselected drawables. onCreate starts consent and ads setup,
 * attaches the update listener, registers back handling and calls loadContacts; the override
 * onContactsLoaded stores the list and calls setupViewPager, which builds the fragments, tabs,
 * listeners and the first-run intro. Permission results and activity results lead back into the
 * send fragment's contact picker, the inbox fragment or the SIM check. Shared state is held in the
 * fragment fields, the loaded contact list, the pendingSimCheck flag and several PrefsHelper keys.
 */
package crazy.pradeep.multismssender.activity

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.callback.BooleanCallback
import com.google.android.material.tabs.TabLayout
import consent.FormError
import consent.ConsentHelper
import consent.ConsentManager
import consent.ConsentRequestParameters
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.imp_contact.ImportContactsActivity
import crazy.pradeep.multismssender.settings.SettingActivity
import crazy.pradeep.multismssender.utils.views.autofittextview.AutofitTextView
import dialog2.DialogUtils
import dialog2.RateDialog
import dialog2.SetupDialog
import app.groups.ContactFragment
import app.model.Contact
import app.groups.GroupsFragment
import app.groups.HistoryFragment
import app.groups.SendMessageFragment
import app.inbox.InboxFragment
import app.intro.IntroSequencer
import app.sms.BaseSmsActivity
import app.update.UpdateHandler
import app.util.AppUtils
import app.util.AppUtils.logCrashlyticsMessage
import app.util.AppUtils.recordException
import app.util.AppUtils.setCrashlyticsKey
import app.util.AppUtils.showErrorToast
import app.util.AppUtils.showInfoToast
import app.util.AppUtils.showSuccessToast
import app.util.DialogHelper
import app.util.PermissionHelper
import app.util.PrefsHelper
import app.util.ProgressHelper
import app.util.SimMenuHelper
import app.util.ZoomOutPageTransformer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The tab fields below are null or uninitialized until onContactsLoaded runs setupViewPager, so
 * code that may run earlier reaches viewPager through safe calls.
 */
class Home : BaseSmsActivity() {

    /**
     * Each field holds the fragment for one tab position, 0 to 4; setupViewPager replaces all
     * five, and createFragment hands these same instances to the pager, so the getters return the
     * object the pager was given.
     */
    private var homeFragment: SendMessageFragment? = null
    private var groupFragment: GroupsFragment? = null
    private var historyFragment: HistoryFragment? = null
    private var contactFragment: ContactFragment? = null
    private var inboxFragment: InboxFragment? = null
    private lateinit var tabLayout: TabLayout
    private var viewPager: ViewPager2? = null
    /**
     * Kept so that a later setupViewPager call can unregister the old callback before it registers
     * a new one.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Badge driven by updateMessageCount: hidden at zero and shown with the number otherwise.
     */
    private lateinit var tvMessageCount: AutofitTextView
    /**
     * Null until onCreateOptionsMenu runs, so the SimMenuHelper calls in onResume and
     * checkSimPermission may receive null.
     */
    private var menu: Menu? = null
    /**
     * Starts as an empty list in onCreate and is replaced in onContactsLoaded; refreshContacts
     * casts it to List<Contact> for tab 0 and passes it as it is to tab 1.
     */
    private lateinit var arrayListContactModel: List<*>
    /**
     * attachListener in onCreate pairs with detachListener in onDestroy.
     */
    private var updateHandler: UpdateHandler? = null
    // Intro shown over the tabs; startup popups follow its dismissal.
    private var introSequencer: IntroSequencer? = null
    /**
     * Set when the SIM check finds the app is not the default SMS app; a result with request code
     * 222 and RESULT_OK clears it and runs checkSimPermission again.
     */
    private var pendingSimCheck = false

    // Makes sure the Mobile Ads SDK is initialized only once
    private var initializeMobileAdsSdk = AtomicBoolean(false)

    /**
     * The index is the tab position, and the array size, five, sets both the number of tabs and
     * the pager item count, so it must stay aligned with unSelectedIcons and with the cases 0 to 4
     * in createFragment.
     */
    private val selectedIcons = intArrayOf(
        R.drawable.gsms_select,
        R.drawable.ic_group_select,
        R.drawable.ic_history_select,
        R.drawable.ic_contact_select,
        R.drawable.ic_inbox_select
    )

    /**
     * Parallel to selectedIcons: the same index gives the same tab in its unselected state.
     */
    private val unSelectedIcons = intArrayOf(
        R.drawable.gsms_unselect,
        R.drawable.ic_group_unselect,
        R.drawable.ic_history_unselect,
        R.drawable.ic_contact_unselect,
        R.drawable.ic_inbox_unselect
    )

    /**
     * Runs on every onStart and writes the pref key "intent": ACTION_SEND with text/plain stores
     * the shared text, or an empty string when there is no text extra; any other action, or a null
     * type, stores an empty string. ACTION_SEND with another type writes nothing, so the earlier
     * value stays.
     */
    private fun handleIntent() {
        try {
            val intent = intent
            val action = intent.action
            val type = intent.type
            if (action == Intent.ACTION_SEND && type != null) {
                if ("text/plain" == type) {
                    val sharedText: String? = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (sharedText != null) {
                        // Keep the text shared from another app
                        PrefsHelper.INSTANCE.setString(this, "intent", sharedText)
                    } else {
                        PrefsHelper.INSTANCE.setString(this, "intent", "")
                    }
                }
            } else {
                PrefsHelper.INSTANCE.setString(this, "intent", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            setCrashlyticsKey("fragmentSendMessage", "intentFromOtherApps")
        }
    }

    /**
     * Handles back: leaves the inbox selection mode, returns to the first tab or asks to exit.
     */
    private fun handleBack() {
        try {
            // Position 4 is the inbox; while it is in selection mode, back asks to discard the
            // selection instead of moving.
            if (viewPager?.currentItem == 4 && inboxFragment?.isSelectionMode() == true) {
                inboxFragment!!.showDiscardDialog()
            } else if ((viewPager?.currentItem ?: 0) != 0) {
                viewPager?.currentItem = 0
            } else {
                showExitDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            setCrashlyticsKey("onBack", e.message.toString())
        }
    }

    /**
     * Initializes the Mobile Ads SDK once, on a background thread.
     */
    private fun initializeAds() {
        // getAndSet returns the old value, so only the first caller gets past here, even when both
        // the form callback and the direct check in requestConsent reach this point.
        if (initializeMobileAdsSdk.getAndSet(true)) return
        // The initialization runs on a new thread so that it does not block the UI thread.
        Thread { initializeMobileAds(this) }.start()
    }

    private fun initializeMobileAds(context: Context) {
        // Initialize the Google Mobile Ads SDK on a background thread.
        MobileAds.initialize(context) { initializationStatus -> logAdsInitStatus(initializationStatus) }
    }

    private fun logAdsInitStatus(initializationStatus: InitializationStatus) {
        Log.e("TAG", "initializeMobileAdsSdk: $initializationStatus")
    }

    /**
     * Called from onCreate. When the consent info update succeeds, the consent form is loaded and
     * shown, and after it closes, with or without an error, ads start if consent allows requests.
     * A failed update is only logged. The check after the call starts ads at once when consent
     * from an earlier session already allows it.
     */
    private fun requestConsent() {
        val params = ConsentRequestParameters.Builder().build()
        val consentInformation: ConsentManager = ConsentHelper.getConsentManager(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // The error is nullable here; with no error, both parts of the log line come out
                // as "null".
                ConsentHelper.loadAndShowConsentForm(this) { loadAndShowError: FormError? ->
                    Log.w(
                        "TAG Error",
                        String.format("%s: %s", loadAndShowError?.errorCode, loadAndShowError?.message)
                    )
                    if (consentInformation.canRequestConsent()) {
                        initializeAds()
                    }
                }
            },
            { requestConsentError: FormError ->
                Log.w(
                    "TAG",
                    String.format("%s: %s", requestConsentError.errorCode, requestConsentError.message)
                )
            })
        // Initialize right away when ads can already be requested
        if (consentInformation.canRequestConsent()) {
            initializeAds()
        }
    }


    private fun registerBackCallback() {
        // Tied to this activity's lifecycle and created enabled, so each back press goes to
        // handleBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.instance.checkAndRequestPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
                PermissionHelper.instance.getCode108()
            )
        }
    }


    /**
     * The item count comes from selectedIcons, and createFragment's result is force-unwrapped, so
     * any position outside 0 to 4 throws here.
     */
    private inner class HomePagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {
        override fun createFragment(position: Int) = this@Home.createFragment(position)!!

        override fun getItemCount(): Int {
            return selectedIcons.size
        }
    }

    /**
     * Resets the expanded group to -1 each time the pager asks for a page. It creates a fragment
     * only when its field is null and otherwise returns the cached one.
     */
    private fun createFragment(position: Int): Fragment? {
        GroupsFragment.companion.setExpandedGroup(-1)
        return when (position) {
            0 -> {
                if (homeFragment == null) {
                    homeFragment = SendMessageFragment()
                }
                homeFragment
            }

            1 -> {
                if (groupFragment == null) {
                    groupFragment = GroupsFragment()
                }
                groupFragment
            }

            2 -> {
                if (historyFragment == null) {
                    historyFragment = HistoryFragment()
                }
                historyFragment
            }

            3 -> {
                if (contactFragment == null) {
                    contactFragment = ContactFragment()
                }
                contactFragment
            }

            4 -> {
                if (inboxFragment == null) {
                    inboxFragment = InboxFragment()
                }
                inboxFragment
            }

            else -> null
        }
    }

    /**
     * Continues only when checkAndRequestPermission for READ_PHONE_STATE returns true; a granted
     * result for code 103 calls this method again. As the default SMS app, it records that the SIM
     * dialog was handled and applies the SIM choice to the menu; otherwise it sets pendingSimCheck
     * for the 222 result.
     */
    private fun checkSimPermission() {
        if (PermissionHelper.instance.checkAndRequestPermission(
                this,
                Manifest.permission.READ_PHONE_STATE,
                PermissionHelper.instance.getCode103()
            )
        ) {
            if (AppUtils.isDefaultSmsApp(this)) {
                PrefsHelper.INSTANCE.setShowSimClickDialog(this, "true")
                SimMenuHelper.applySimSelection(this, menu)
            } else {
                pendingSimCheck = true
            }
        }
    }

    /**
     * Gives each tab a custom view whose icon is then swapped by the tab listener; tab 0 starts
     * with the selected icon, which matches the pager's first page.
     */
    private fun setupTabIcons() {
        try {
            for (i in selectedIcons.indices) {
                val inflater = this.layoutInflater
                val tabView =
                    inflater.inflate(R.layout.layout_tablayout_tabs, null)
                val icon = tabView.findViewById<ImageView>(R.id.icon)
                icon.setImageResource(if (i == 0) selectedIcons[i] else unSelectedIcons[i])
                // getTabAt returns null when there are fewer tabs than icons, and that tab is then
                // skipped.
                if (tabLayout.getTabAt(i) != null) {
                    tabLayout.getTabAt(i)!!.customView = tabView
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            setCrashlyticsKey("setupTabIcons", "setupTabIcons")
        }
    }

    /**
     * Reached from handleBack on the first tab; an open intro takes the back press first.
     */
    private fun showExitDialog() {
        // Dismiss an active intro first instead of asking to exit.
        if (introSequencer?.isShowing() == true) {
            introSequencer!!.dismissPrompt()
            return
        }
        val msgTitle = getString(R.string.msg_exit)
        DialogUtils.showListDialog(
            supportFragmentManager,
            DialogUtils.buildTitleList(msgTitle),
            object : BooleanCallback {
                override fun onResult(result: Any?) {
                    try {
                        // The callback result is cast to Boolean, so any other type throws inside
                        // the try and is recorded, and the activity stays open.
                        if (result as Boolean) {
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        recordException(e)
                        setCrashlyticsKey("showExit", e.message.toString())
                    }
                }
            })
    }

    /**
     * Each getter returns the cached fragment, which is null before setupViewPager runs.
     */
    fun getGroupFragment(): GroupsFragment? {
        return groupFragment
    }

    fun getInboxFragment(): InboxFragment? {
        return inboxFragment
    }

    fun getHomeFragment(): SendMessageFragment? {
        return homeFragment
    }

    /**
     * Position 0 gets the list as contact suggestions and position 1 gets it as group items; other
     * positions push nothing. fetchAppNews runs in finally, so it runs even when the cast or the
     * fragment call throws.
     */
    fun refreshContacts(pos: Int) {
        try {
            if (pos == 0) homeFragment?.setContactSuggestions(arrayListContactModel as List<Contact>)
            else if (pos == 1) groupFragment?.setGroupItems(arrayListContactModel)
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            setCrashlyticsKey("Init", "Pos is $pos")
        } finally {
            fetchAppNews()
        }
    }

    /**
     * With no stored value, or an empty one, swiping is on; otherwise String.toBoolean decides,
     * which is true only for "true" in any letter case, so for example "yes" turns swiping off.
     */
    private fun toggleViewPagerSwipe() {
        try {
            if (viewPager != null) {
                if (PrefsHelper.INSTANCE.getHomeTabSwipeManage(this).isNullOrEmpty()) {
                    viewPager!!.isUserInputEnabled =
                        true // Habilitar o Dehabilitar el desplazamiento
                } else {
                    viewPager!!.isUserInputEnabled = (PrefsHelper.INSTANCE.getHomeTabSwipeManage(this)
                            ?: "").toBoolean() // Habilitar o Dehabilitar el desplazamiento
                }
            }
        } catch (e: Exception) {
            logCrashlyticsMessage(e.message.toString())
            recordException(e)
            setCrashlyticsKey("toggleViewPagerSwipe", e.message.toString())
        }
    }

    /**
     * Runs on each onContactsLoaded and rebuilds from scratch: new fragment instances, tabs,
     * adapter, icons, listeners and intro, then pushes the contacts to tab 0. The order matters:
     * tabs must exist before setupTabIcons attaches views to them.
     */
    fun setupViewPager() {
        homeFragment = SendMessageFragment()
        groupFragment = GroupsFragment()
        historyFragment = HistoryFragment()
        contactFragment = ContactFragment()
        inboxFragment = InboxFragment()
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tabs)
        // A later load builds the tabs and their listener again, so the earlier ones go first.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        // One tab with empty text for each icon; the icon comes from the custom view.
        for (selectedIcon in selectedIcons) {
            tabLayout.addTab(tabLayout.newTab().setText(""))
        }
        val adapter = HomePagerAdapter(this)
        viewPager!!.adapter = adapter
        // Turns off the pager's own saving and restoring of state.
        viewPager!!.isSaveEnabled = false
        // Configurar ZoomOutPageTransformer
        viewPager!!.setPageTransformer(ZoomOutPageTransformer())
        toggleViewPagerSwipe()
        setupTabIcons()
        // Set up tab selection listener
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // Selecting tab 0 pushes the current contact list to the send fragment again each
                // time.
                if (position == 0) refreshContacts(tab.position)
                viewPager!!.currentItem = position

                // Change icon to "selected" version
                try {
                    val tabView = tab.customView
                    if (tabView != null) {
                        val imageView = tabView.findViewById<ImageView>(R.id.icon)
                        imageView.setImageResource(selectedIcons[position])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    recordException(e)
                    setCrashlyticsKey("onTabSelected", e.message.toString())
                }
                // Position 4 is the inbox, which reloads each time its tab is selected.
                if (position == 4) inboxFragment!!.refresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Restore the unselected icon
                try {
                    val tabView = tab.customView
                    if (tabView != null) {
                        val imageView = tabView.findViewById<ImageView>(R.id.icon)
                        imageView.setImageResource(unSelectedIcons[tab.position])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    recordException(e)
                    setCrashlyticsKey("onTabUnselected", e.message.toString())
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting moves the pager to the tab again and keeps its icon shown as
                // selected.
                viewPager!!.currentItem = tab.position
                // Also show the selected icon
                try {
                    val tabView = tab.customView
                    if (tabView != null) {
                        val imageView = tabView.findViewById<ImageView>(R.id.icon)
                        imageView.setImageResource(selectedIcons[tab.position])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    recordException(e)
                    setCrashlyticsKey("onTabReselected", e.message.toString())
                }
            }
        })
        // Listen to page changes in ViewPager2
        viewPager?.apply {
            // The callback of an earlier load goes first, as the tab listener does above.
            pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                    // Moves the tab indicator along with the swipe offset, so the tabs follow a
                    // drag before the page settles.
                    tabLayout.setScrollPosition(position, positionOffset, true)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Selecting the tab runs onTabSelected, which sets currentItem to the position
                    // the pager already shows.
                    tabLayout.getTabAt(position)?.select()
                }
            }
            registerOnPageChangeCallback(pageChangeCallback!!)
        }

        // Intro over the tabs until it was displayed once.
        // Startup popups are deferred until the intro is dismissed.
        introSequencer = IntroSequencer(this, tabLayout, object : IntroSequencer.DismissListener {
            // Popups held back at startup run only after the intro closes.
            override fun onDismiss() {
                checkPermissionsOnStart()
            }
        })
        // On first run the intro shows and the popups wait for its dismissal; once the intro has
        // been displayed, they run straight away.
        if (!PrefsHelper.INSTANCE.isIntroDisplayed(this)) introSequencer!!.start() else checkPermissionsOnStart()
        refreshContacts(0)
    }

    // Shows the setup dialog while it is still pending, otherwise asks for the
    // notification permission.
    fun checkPermissionsOnStart() {
        // Only the exact string "false" opens the setup dialog; any other value asks for the
        // notification permission. checkSimPermission stores "true" once the SIM choice is
        // applied.
        if (PrefsHelper.INSTANCE.getShowSimClickDialog(this) == "false") SetupDialog(this).show()
        else requestNotificationPermission()
    }


    /**
     * Request code 1 takes picked contacts into the send fragment; code 222 is passed to the inbox
     * when it is visible and can also continue a pending SIM check or a send.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("TAG", "onActivityResultHome: $requestCode = ${resultCode}")
        // Check which request it is that we're responding to
        when (requestCode) {
            1 -> {
                if (resultCode != Activity.RESULT_OK) return
                try {
                    // Contacts from ImportContactsActivity take priority over those from
                    // SelectContactForSendActivity; each static holder is cleared after use so the
                    // same list is not shown again, and when both are null an "Empty List" toast
                    // is shown.
                    val importedContacts = ImportContactsActivity.getPendingContacts()
                    if (importedContacts != null) {
                        homeFragment!!.showContacts(importedContacts)
                        ImportContactsActivity.setPendingContacts(null)
                    } else {
                        val contactsList = SelectContactForSendActivity.resultContacts
                        if (contactsList != null) {
                            homeFragment!!.showContacts(contactsList)
                            SelectContactForSendActivity.resultContacts = null
                        } else {
                            Toast.makeText(this, "Empty List", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    recordException(e)
                    setCrashlyticsKey("AHome", "requestCode = $requestCode")
                }
            }

            222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, and likewise in the else branch, the inbox gets the result
                    // only while its tab, position 4, is showing.
                    if (viewPager?.currentItem == 4) inboxFragment!!.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                    // A pending SIM check uses up this result and returns, so no send starts.
                    if (pendingSimCheck) {
                        pendingSimCheck = false
                        checkSimPermission()
                        return
                    }
                    // The send restarts only when the send tab, position 0, is showing; the
                    // finished flag is reset before the contact picker validates and sends.
                    if (viewPager?.currentItem != 0) return
                    try {
                        PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", false)
                        homeFragment?.getContactPicker()?.validateAndSend()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        recordException(e)
                        setCrashlyticsKey(
                            "AHome",
                            "requestCode = $requestCode"
                        )
                    }
                } else {
                    if (viewPager?.currentItem == 4) inboxFragment!!.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
            }
        }
    }

    /**
     * A "success" status extra means a send just finished: the rate dialog shows while "isRated"
     * is still empty, contacts load with false and a success toast shows, and the method returns.
     * In every other case contacts load with true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.app_name_short)
        setSupportActionBar(toolbar)

        requestConsent()
        arrayListContactModel = ArrayList<Any?>()
        updateHandler = UpdateHandler(this)
        // attachListener here pairs with detachListener in onDestroy.
        updateHandler!!.attachListener()
        registerBackCallback()

        tvMessageCount = findViewById(R.id.tvMessageCount)

        //If status is success, the sms was send successfully
        if (intent.extras != null) {
            val status = intent.extras!!.getString("status")
            if (status != null) {
                if (status == "success") {

                    val ratingSaved: String = PrefsHelper.INSTANCE.getString(this, "isRated")!!

                    if (ratingSaved.isEmpty()) {
                        //Rating dialog
                        RateDialog(this).show()
                    }
                    loadContacts(false)
                    showSuccessToast(this, "All message was sent successfully")
                    return
                }
            }
        }
        loadContacts(true)
    }

    /**
     * Each call rebuilds the whole pager through setupViewPager, so a later contact load also
     * recreates the tabs and fragments.
     */
    override fun onContactsLoaded(contactList: List<*>) {
        super.onContactsLoaded(contactList)
        arrayListContactModel = contactList
        setupViewPager()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sliding_menu, menu)
        // Kept so that onResume and the SIM check can update the SIM menu item later.
        this.menu = menu
        SimMenuHelper.updateSimMenuIcon(this, menu)
        return true
    }

    override fun onDestroy() {
        // The progress dialog is dismissed before super.onDestroy, and the update listener is
        // detached after it.
        ProgressHelper.instance.dismissProgress()
        super.onDestroy()
        updateHandler!!.detachListener()
    }

    /**
     * Send resets the finished flag and starts validation through the contact picker; settings
     * opens SettingActivity; SIM status runs the SIM check. Every item, handled or not, returns
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.send) {
            try {
                PrefsHelper.INSTANCE.setBoolean(this, "pref_msg_service_finished", false)
                if (homeFragment != null) {
                    val contactPicker = homeFragment!!.getContactPicker()
                    if (contactPicker != null) {
                        contactPicker.validateAndSend()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                recordException(e)
                setCrashlyticsKey("R.id.send", "R.id.send")
            }
            return true
        }
        if (id == R.id.setting) {
            try {
                startActivity(Intent(this@Home, SettingActivity::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
                recordException(e)
                setCrashlyticsKey("R.id.setting", "R.id.setting")
            }
            return true
        }
        if (id == R.id.simStatus) {
            try {
                checkSimPermission()
            } catch (e: Exception) {
                e.printStackTrace()
                recordException(e)
                setCrashlyticsKey("R.id.simStatus", "R.id.simStatus")
            }
            return true
        }
        return true
    }

    /**
     * Handles request codes 101 for contacts, 102 for SMS and 103 for phone state. A grant retries
     * the action; a case where a rationale should be shown gives a toast and returns; any other
     * denial sets a message string that is shown in the OK dialog after the when. Only the first
     * permission and its result are checked.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionResult: Int
        when (requestCode) {
            PermissionHelper.instance.getCode101() -> {
                // An empty permissions array, as when the request is interrupted, ends handling
                // with no dialog.
                if (permissions.isEmpty()) {
                    return
                }
                // Received permission result for READ_CONTACTS permission.
                // Check if the only required permission has been granted
                if (permissions[0] == Manifest.permission.READ_CONTACTS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // CONTACTS permission has been granted. loading contacts
                    try {
                        loadContacts(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        recordException(e)
                        setCrashlyticsKey("getContacts", "Home $requestCode = ")
                    }
                    return
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    showInfoToast(
                        this,
                        "To see contacts you must allow permissions"
                    )
                    // Contacts still load after the rationale toast, with the same argument as on
                    // a grant.
                    loadContacts(true)
                    return
                } else {
                    permissionResult = R.string.msg_denied_read_contact_permission
                }
            }

            PermissionHelper.instance.getCode102() -> {
                if (permissions.isEmpty()) {
                    return
                }
                // Received permission result for SEND_SMS permission.
                // Check if the only required permission has been granted
                if (permissions[0] == Manifest.permission.SEND_SMS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // SMS permission has been granted. preview message
                    if (homeFragment != null) {
                        try {
                            // Both the contact picker and the fragment are force-unwrapped; a null
                            // picker throws inside the try and is recorded.
                            homeFragment!!.getContactPicker()!!.validateAndSend()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            recordException(e)
                            setCrashlyticsKey("fragmentSendMessage", "Home $requestCode")
                        }
                    }
                    return
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                    showInfoToast(
                        this,
                        "To send messages you must allow permissions"
                    )
                    return
                } else {
                    permissionResult = R.string.msg_denied_send_msg_permission
                }
            }

            PermissionHelper.instance.getCode103() -> {
                if (permissions.isEmpty()) {
                    return
                }
                if (permissions[0] == Manifest.permission.READ_PHONE_STATE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant runs the SIM check again, and this time it can go on to the
                    // default-SMS-app test.
                    checkSimPermission()
                    return
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    showErrorToast(
                        this,
                        "Permission required to set SIM for sending message."
                    )
                    return
                } else {
                    permissionResult = R.string.msg_denied_set_sim_permission
                }
            }

            else -> return
        }
        // Permission not granted
        DialogHelper.instance.showOkDialog(this, getString(permissionResult), null)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the SIM icon and the swipe setting each time the activity returns to the
        // foreground, so a value changed while it was paused takes effect.
        SimMenuHelper.updateSimMenuIcon(this, menu)
        toggleViewPagerSwipe()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity starts, so the stored shared text follows the current
        // intent.
        handleIntent()
    }

    fun updateMessageCount(count: Int) {
        // At zero the badge is hidden, but its text is still set to "0".
        tvMessageCount.visibility = if (count == 0) View.GONE else View.VISIBLE
        tvMessageCount.text = count.toString()
    }

    companion object {
        var contactList: ArrayList<Contact>? = null
    }

}
