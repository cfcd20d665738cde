/*
 * Keeps a list of message recipients and a message field for a send screen, and shows the
 * recipients as chips in a flow-layout RecyclerView. Recipients come from a typed number, the
 * autocomplete dropdown (onContactSelected) or a batch handed to showContacts. Every entry goes
 * into contactList, the same list instance that RecipientAdapter holds. Each change to that list
 * is followed by a name sort, an adapter notification and updateVisibility. onViewCreated must
 * create the picker listener before bindViews, so the add-contacts button gets a non-null
 * listener. onResume refreshes the signature and personalize status lines from preferences each
 * time the screen returns.
 */
package app.groups

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.activity.VoiceSpeechActivity
import crazy.pradeep.multismssender.personalize.PersonalizeActivity
import crazy.pradeep.multismssender.signature.SignaturesActivity
import crazy.pradeep.multismssender.templates.TemplateListActivity

import app.callback.BooleanCallback
import app.contacts.ContactSuggestAdapter
import app.contacts.RecipientAdapter
import app.sms.database.SmsDatabase
import app.sms.send.SmsUtils
import app.ui.click.SendClickListener
import app.util.AppUtils
import app.util.PhoneValidator
import app.util.PrefsHelper
import app.util.ProgressHelper
import app.util.UiUtils

import dialog2.DialogUtils

import app.model.Contact
import app.model.PhoneNumber

import app.signature.SignatureLoader

import layout.Alignment

import java.util.Locale
import java.util.Random

/**
 * Acts as the listener for both the suggestion dropdown (onContactSelected) and the recipient
 * chips (onItemClick, onItemLongClick), so all changes to contactList pass through this class.
 */
class SendMessageFragment : Fragment(), ContactSuggestAdapter.OnContactSelectListener, RecipientAdapter.OnRecipientClickListener {

    private lateinit var rootView: View
    /**
     * Created in onViewCreated before bindViews runs, because bindViews attaches it to the
     * add-contacts button right away.
     */
    private var contactPicker: SendClickListener? = null
    /**
     * The same instance is given to RecipientAdapter, so it must be changed in place and never
     * replaced once the adapter exists.
     */
    private var contactList: ArrayList<Contact>? = null
    private var formLayout: LinearLayout? = null
    private var messageLayout: LinearLayout? = null
    private var addButton: ImageView? = null
    private var addContactsButton: ImageView? = null
    private var clearTextButton: ImageView? = null
    private var messageEdit: EditText? = null
    private var messageLengthView: TextView? = null
    private var signatureView: TextView? = null
    private var personalizeView: TextView? = null
    private var mobileEdit: AutoCompleteTextView? = null
    private var contactsAdapter: RecipientAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var infoImage: ImageView? = null
    private var addTemplatesButton: ImageView? = null

    /**
     * Needs rootView from onCreateView. Builds a fresh empty recipient list, looks up every view
     * and wires all listeners, then prefills the message field.
     */
    private fun bindViews() {
        // Must come before setupRecyclerView below, which hands this exact list to the adapter.
        contactList = ArrayList<Contact>()
        mobileEdit = rootView.findViewById<AutoCompleteTextView>(R.id.ed_mobile)
        messageEdit = rootView.findViewById<EditText>(R.id.ed_msg)
        formLayout = rootView.findViewById<LinearLayout>(R.id.lyParent)
        messageLayout = rootView.findViewById<LinearLayout>(R.id.ly_msg)
        addButton = rootView.findViewById<ImageView>(R.id.img_add)
        addContactsButton = rootView.findViewById<ImageView>(R.id.img_add_contacts)
        clearTextButton = rootView.findViewById<ImageView>(R.id.img_clear_text)

        val recordView = rootView.findViewById<ImageView>(R.id.img_record)
        messageLengthView = rootView.findViewById<TextView>(R.id.msg_length)
        signatureView = rootView.findViewById<TextView>(R.id.tvSignatureText)
        personalizeView = rootView.findViewById<TextView>(R.id.tvPersonalizeText)
        addContactsButton?.setOnClickListener(contactPicker)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_list)
        infoImage = rootView.findViewById<ImageView>(R.id.img_info_msg)
        addTemplatesButton = rootView.findViewById<ImageView>(R.id.imgAddTemplates)

        signatureView?.setOnClickListener { _: View? ->
            val intent = Intent(activity, SignaturesActivity::class.java)
            startActivity(intent)
        }

        personalizeView?.setOnClickListener { _: View? ->
            val intent = Intent(activity, PersonalizeActivity::class.java)
            startActivity(intent)
        }

        addTemplatesButton?.setOnClickListener { _: View? ->
            val intent = Intent(requireActivity(), TemplateListActivity::class.java)
            intent.putExtra("from", "select")
            // The result arrives in onActivityResult under request code 115, where the returned
            // "message" extra replaces the message text.
            startActivityForResult(intent, 115)
        }
        setupRecyclerView()

        clearTextButton?.setOnClickListener { _: View? ->
            DialogUtils.showListDialog(
                    requireActivity().supportFragmentManager,
                    DialogUtils.buildTitleList("Clear Text"),
                    ClearTextConfirmListener(this)
            )
        }
        // On each edit, asks the Home host to refresh contacts while the field has no suggestions
        // yet. It then shows the add button only past three characters: "1234" shows it, while
        // "123" and "" hide it. If the host is not Home, the cast throws, the exception is logged,
        // and the add-button update is skipped for that edit.
        mobileEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    if (mobileEdit?.adapter != null) {
                        if (mobileEdit?.adapter?.count == 0) {
                            (activity as Home).refreshContacts(0)
                        }
                    } else {
                        (activity as Home).refreshContacts(0)
                    }
                    val number = s.toString()
                    if (!TextUtils.isEmpty(number) && number.length > 3) {
                        addButton?.visibility = View.VISIBLE
                    } else {
                        addButton?.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                    AppUtils.logCrashlyticsMessage("onTextChange = FSend" + e.message)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Turns the typed text into a recipient whose name and number are both that text. A valid
        // number that is already listed is dropped, and the field is just cleared.
        addButton?.setOnClickListener {
            val contact = Contact()
            contact.id = Random().nextLong()
            // trim with it <= ' ' drops leading and trailing spaces and control characters, not
            // only whitespace in the Unicode sense.
            val number = mobileEdit?.text.toString().trim { it <= ' ' }
            contact.phoneNumber = PhoneNumber(number, "", number)
            contact.name = number
            if (PhoneValidator.INSTANCE.isValidPhone(number)) {
                if (!containsContact(contact)) {
                    contactList!!.add(contact)
                    sortContacts()
                    // Runs after the sort, so it looks up the contact's new position. The lookup
                    // succeeds because indexOfContact compares number string instances, and this
                    // contact owns the string it was built from.
                    contactsAdapter!!.notifyItemInserted(indexOfContact(contact))
                    mobileEdit?.setText("")
                    updateVisibility()
                } else {
                    mobileEdit?.setText("")
                }
            } else {
                AppUtils.showErrorToast(requireActivity(), "Invalid mobile number")
            }
        }
        // Hide the message area while the keyboard is open for the number field
        formLayout?.viewTreeObserver?.addOnGlobalLayoutListener {
            // Root view height minus form height grows when the soft keyboard shrinks the form.
            // The message area is hidden only when this exceeds UiUtils.getDefaultWidthPx and the
            // number field has focus. In every other case the message area is shown.
            val heightDiff = (formLayout?.rootView?.height!!
                    - formLayout?.height!!)
            activity?.let {

                // The listener fires on every layout pass, including after the fragment is
                // detached, so views are touched only while it is still added.
                if (isAdded) {
                    if (messageLayout == null) return@addOnGlobalLayoutListener
                    if (heightDiff > UiUtils.getDefaultWidthPx(it)) {
                        if (mobileEdit?.isFocused == true) {
                            messageLayout!!.visibility = View.GONE
                        } else {
                            messageLayout!!.visibility = View.VISIBLE
                        }
                    } else {
                        messageLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Fetched once per bind and reused by the watcher below to count message parts.
        val manager = SmsUtils.instance.getSmsManager(requireActivity())
        messageEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // The clear button and the templates button swap: an empty message shows templates
                // and hides clear (INVISIBLE keeps its space), and any text does the reverse.
                if (TextUtils.isEmpty(text)) {
                    messageLengthView?.text = ""
                    getClearTextButton()?.visibility = View.INVISIBLE
                    addTemplatesButton?.visibility = View.VISIBLE
                } else {
                    getClearTextButton()?.visibility = View.VISIBLE
                    addTemplatesButton?.visibility = View.GONE
                    try {
                        // divideMessage splits the text into the parts it would be sent as. A
                        // 5-character text that fits in one part shows "5/1". If the split throws,
                        // only the character count is shown.
                        val length = manager?.divideMessage(text)?.size
                        messageLengthView?.text = text.length.toString() + "/" + length
                    } catch (e: Exception) {
                        messageLengthView?.text = text.length.toString() + ""
                        e.printStackTrace()
                        AppUtils.recordException(e)
                        AppUtils.logCrashlyticsMessage("FSend=>OnTextChange " + e.message)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Voice input is started only when the network is available. Its result comes back under
        // request code 112 and replaces the message text.
        recordView.setOnClickListener {
            if (AppUtils.isNetworkAvailable(requireActivity())) startActivityForResult(
                    Intent(activity, VoiceSpeechActivity::class.java),
                    112
            ) else AppUtils.showErrorToast(
                    requireActivity(),
                    "Require internet connection"
            )
        }

        // Prefill the message from the stored "intent" text, then clear it
        val intentText = PrefsHelper.INSTANCE.getString(
                requireActivity(),
                "intent"
        )
        messageEdit?.setText(intentText)
        // Clearing the preference after reading it means the stored text fills the field only
        // once, not every time the views are bound again.
        PrefsHelper.INSTANCE.setString(requireActivity(), "intent", "")
    }

    /**
     * Duplicate test by phone number with spaces removed, ignoring case: "98 765" matches an
     * existing "98765". A candidate with no number never matches. Any exception is logged and the
     * method returns whatever it found before the exception.
     */
    private fun containsContact(candidate: Contact?): Boolean {
        if (candidate == null) return false
        var canReturn = false
        try {
            for (contact in contactList!!) {
                val number = contact.phoneNumber?.number?.replace(" ", "")
                val candidateNumber = candidate.phoneNumber?.number?.replace(" ", "")
                if (candidateNumber != null && number.equals(candidateNumber, true)) {
                    canReturn = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            AppUtils.logCrashlyticsMessage("FSendMsg => isContains " + e.message + " " + candidate)
        }
        return canReturn
    }

    private fun createContactPicker() {
        // requireActivity throws if the fragment is not attached, so this is only called from
        // onViewCreated.
        contactPicker = requireActivity().let {
            SendClickListener(
                    it, this
            )
        }
    }

    private fun initContactPicker() {
        createContactPicker()
    }

    /**
     * Builds a new left-aligned flow layout and a new adapter over the current contactList, so
     * chips wrap onto new lines. resetContent(2) calls this again to rebuild the adapter. The
     * show-number preference is read here and passed to setSelectionMode. updateVisibility runs
     * even when setup fails.
     */
    private fun setupRecyclerView() {
        try {
            val flowLayoutManager = FlowLayoutManager()
            flowLayoutManager.setAutoMeasureEnabled(true)
            flowLayoutManager.setAlignment(Alignment.LEFT)
            recyclerView?.layoutManager = flowLayoutManager
            val isShowPhoneNumber = PrefsHelper.INSTANCE.getBoolean(
                    requireActivity(),
                    "prefs_show_show_mobile_number"
            )
            contactsAdapter = RecipientAdapter(contactList, this)
            contactsAdapter!!.setSelectionMode(isShowPhoneNumber)
            recyclerView?.adapter = contactsAdapter
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtils.recordException(ex)
        }
        updateVisibility()
    }

    private fun sortContacts() {
        try {
            // A contact with a null name makes the comparator throw through its !!, and the
            // exception here is only logged, so callers go on to notify the adapter anyway.
            contactList?.sortWith(Comparator { p1: Contact?, p2: Contact? ->
                ContactNameComparator.compare(
                        p1!!,
                        p2!!
                )
            })
        } catch (e: Exception) {
            AppUtils.logCrashlyticsMessage("sortList " + contactList?.size + " = " + e.message)
        }
    }

    private fun updateVisibility() {
        // Exactly one of the chip list and the info image is visible, and a null list counts as
        // empty.
        recyclerView?.visibility = if (contactList != null && contactList!!.size > 0) View.VISIBLE else View.GONE
        infoImage?.visibility = if (contactList != null && contactList!!.size > 0) View.GONE else View.VISIBLE
    }

    // Adds the given contacts behind a progress, skipping numbers already in the list
    private fun loadContacts(list: ArrayList<Contact>?) {
        // contactList is the adapter's list, so it is filled on the main thread, in onPostExecute,
        // and the adapter is told once per batch with notifyDataSetChanged, because the sort
        // reshuffles every position.
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg mPars: Void?): Void? {
                return null
            }

            /**
             * The loop also checks entries added earlier in the same batch, because contactList
             * grows as it runs. An input of "12345" and "123 45" therefore adds one recipient. A
             * null list throws inside the try, and the sort in finally still runs.
             */
            override fun onPostExecute(param: Void?) {
                super.onPostExecute(param)
                try {
                    for (c in list!!) {
                        if (c != null && !containsContact(c)) {
                            contactList!!.add(c)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                    AppUtils.logCrashlyticsMessage("updateContactListHandler" + e.message)
                } finally {
                    sortContacts()
                }
                // The fragment may have been detached before this ran. The
                // requireActivity call below would throw in that case.
                if (activity == null) return
                if (!isAdded) return
                val isShowPhoneNumber = PrefsHelper.INSTANCE.getBoolean(
                        requireActivity(),
                        "prefs_show_show_mobile_number"
                )
                contactsAdapter?.setSelectionMode(isShowPhoneNumber)
                ProgressHelper.instance.dismissProgress()
                contactsAdapter!!.notifyDataSetChanged()
                updateVisibility()
            }

            override fun onPreExecute() {
                super.onPreExecute()
                try {
                    ProgressHelper.instance.showProgress(activity, "", "Adding Contacts...")
                } catch (ex: Exception) {
                    AppUtils.recordException(ex)
                    AppUtils.logCrashlyticsMessage("adding Contact: " + ex.message)
                }
            }
        }.execute()
    }

    /**
     * Codes 112 (voice) and 115 (template) are handled the same way. A RESULT_OK with no data
     * throws on data!!, and that exception is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
                val message = data!!.getStringExtra("message")
                messageEdit?.setText(message)
            }
            if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
                val message = data!!.getStringExtra("message")
                messageEdit?.setText(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.logCrashlyticsMessage("onactivityResult: $requestCode " + e.message)
        }
    }

    fun getClearTextButton(): ImageView? {
        return clearTextButton
    }

    fun getAddContactsButton(): ImageView? {
        return addContactsButton
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Exposes the listener built in createContactPicker, which is null before onViewCreated has
     * run.
     */
    fun getContactPicker(): SendClickListener? {
        return contactPicker
    }

    /**
     * Returns the live list the adapter displays, so changes made through it are not reflected on
     * screen until the adapter is notified.
     */
    fun getContactList(): ArrayList<Contact>? {
        return contactList
    }

    fun getMessageText(): String {
        // Trimmed the same way as typed numbers, so leading and trailing spaces and control
        // characters are never returned.
        return messageEdit?.text.toString().trim { it <= ' ' }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.send_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // This changes the host activity's window, so it applies to the whole screen and not only
        // to this fragment's views.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        rootView =
                inflater.inflate(R.layout.fragment_send_message, container, false)
        return rootView
    }

    override fun onDestroyView() {
        try {
            // Covers a progress dialog from loadContacts that is still open when the view goes
            // away. A failure there is ignored so super.onDestroyView always runs.
            ProgressHelper.instance.dismissProgress()
        } catch (ignored: Exception) {
        }
        super.onDestroyView()
    }

    // mode 0 clears contacts and message, 1 only the message, 2 only the contacts
    fun resetContent(mode: Int) {
        // The size is captured before clear so notifyItemRangeRemoved gets the old count. With 3
        // chips it reports positions 0 to 2 as removed. Any mode other than 0, 1 or 2 changes
        // nothing.
        val size = contactList!!.size
        when (mode) {
            1 -> messageEdit?.setText("")
            2 -> {
                if (contactList != null) {
                    contactList!!.clear()
                    contactsAdapter!!.notifyItemRangeRemoved(0, size)
                }
                // Rebuilds the adapter, and setupRecyclerView ends with updateVisibility, which is
                // why mode 2 has no direct call.
                setupRecyclerView()
            }
            0 -> {
                if (contactList != null) {
                    contactList!!.clear()
                    contactsAdapter!!.notifyItemRangeRemoved(0, size)
                }
                messageEdit?.setText("")
                updateVisibility()
            }
        }
    }

    fun showContacts(contacts: ArrayList<Contact>) {
        // contactList exists only after bindViews, so batches delivered before the views are bound
        // are dropped.
        if (contactList != null) {
            Log.e("TAG", "Before Filter: " + contacts.size)
            loadContacts(contacts)
        }
    }

    /**
     * Preferences are read on every resume, so the status lines reflect their current values each
     * time the screen returns. The status container is hidden only when both the signature line
     * and the personalize line are switched off.
     */
    override fun onResume() {
        var signChecked = PrefsHelper.INSTANCE.getBoolean(
                requireActivity(),
                "prefs_show_signature_status"
        )
        var personalizeChecked = PrefsHelper.INSTANCE.isPersonalizeStatusEnable(requireActivity())
        if (signChecked) {
            signatureView?.visibility = View.VISIBLE
        } else {
            signatureView?.visibility = View.GONE
        }
        if (personalizeChecked) {
            personalizeView?.visibility = View.VISIBLE
        } else {
            personalizeView?.visibility = View.GONE
        }
        if (personalizeView != null) {
            personalizeView!!.text = getString(
                    R.string.personalize_text_on_off,
                    if (PrefsHelper.INSTANCE.isPersonalizeEnable(requireActivity())) "ON" else "OFF"
            )
        }
        if (!signChecked && !personalizeChecked) {
            if (rootView.findViewById<View>(R.id.lyStatusInfo) != null) rootView.findViewById<View>(
                    R.id.lyStatusInfo
            ).visibility = View.GONE
        } else {
            if (rootView.findViewById<View>(R.id.lyStatusInfo) != null) rootView.findViewById<View>(
                    R.id.lyStatusInfo
            ).visibility = View.VISIBLE
        }
        // The text reads "OFF" unless signing is enabled and at least one signature exists. If no
        // signature is selected, selected!! throws, the exception is logged, and the text stays
        // "OFF". With a selected text "Regards", the line shows "ON (Regards)".
        if (signChecked) {
            var signatureStatus = "OFF"
            val loader = SignatureLoader(SmsDatabase(requireActivity()))
            val signatures = loader.signatures
            val selected = loader.selectedSignature
            if (PrefsHelper.INSTANCE.isSignEnabled(requireActivity()) && signatures.isNotEmpty()
            ) {
                try {
                    signatureStatus = "ON (" + selected!!.text + ")"
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
            signatureView?.text =
                    getString(
                            R.string.signature_text_on_off,
                            signatureStatus
                    )
        }
        val isShowPhoneNumber = PrefsHelper.INSTANCE.getBoolean(
                requireActivity(),
                "prefs_show_show_mobile_number"
        )
        // Re-applies the show-number preference and redraws every chip, since it may have changed
        // while the screen was hidden.
        if (contactsAdapter != null) {
            contactsAdapter?.setSelectionMode(isShowPhoneNumber)
            contactsAdapter?.notifyDataSetChanged()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker listener must exist before bindViews attaches it to the add-contacts button.
        initContactPicker()
        bindViews()
    }

    /**
     * Holds only a reference to the fragment. A true result clears the message and leaves the
     * recipients in place.
     */
    private class ClearTextConfirmListener(private val fragment: SendMessageFragment) :
            BooleanCallback {
        override fun onResult(success: Any?) {
            if (success as Boolean) {
                fragment.resetContent(1)
            }
        }
    }

    /**
     * The dialog returns the chosen label as a String, and each label is matched exactly. "Remove"
     * deletes the chip only when position is below the list size, "Remove All" clears every
     * recipient through resetContent(2), and "Cancel" does nothing.
     */
    override fun onItemLongClick(position: Int) {
        val items: MutableList<String> = ArrayList()
        items.add("Remove")
        items.add("Remove All")
        items.add("Cancel")
        DialogUtils.showSelectableListDialog(
                requireActivity().supportFragmentManager,
                items,
                object : BooleanCallback {
                    override fun onResult(result: Any?) {
                        when (result as String?) {
                            "Remove" -> {
                                if (contactList != null) {
                                    if (position < contactList!!.size && contactsAdapter != null) {
                                        contactList!!.removeAt(position)
                                        contactsAdapter!!.notifyItemRemoved(position)
                                    }
                                }
                                updateVisibility()
                            }
                            "Remove All" -> {
                                resetContent(2)
                            }
                            "Cancel" -> {
                            }
                        }
                    }
                })
    }

    /**
     * Asks for confirmation and removes the chip only when true comes back and 0 <= position <
     * size. updateVisibility runs whatever the answer.
     */
    override fun onItemClick(position: Int) {
        DialogUtils.showListDialog(
                requireActivity().supportFragmentManager,
                DialogUtils.buildTitleList("Remove"),
                object : BooleanCallback {
                    override fun onResult(success: Any?) {
                        if (success as Boolean) {
                            if (contactList != null) {
                                if (position < contactList!!.size && contactsAdapter != null && position > -1) {
                                    contactList!!.removeAt(position)
                                    contactsAdapter!!.notifyItemRemoved(position)
                                }
                            }
                        }
                        updateVisibility()
                    }
                })
    }

    override fun onContactSelected(contact:Contact) {
        // A duplicate number is not added, but the field is still cleared. The dropdown is
        // dismissed only when a contact was actually added.
        if (!containsContact(contact)) {
            mobileEdit?.dismissDropDown()
            contactList!!.add(contact)
            sortContacts()
            contactsAdapter!!.notifyItemInserted(indexOfContact(contact))
        }
        mobileEdit?.setText("")
        updateVisibility()
    }

    // Compare Contacts by name (ignoring case)
    private object ContactNameComparator : Comparator<Contact?> {
        override fun compare(c1: Contact?, c2: Contact?): Int {
            // Both names are lowercased with the default locale before compareTo, so "alice" sorts
            // before "Bob" ("alice" < "bob"). A null name on either side throws through !!.
            return c1?.name?.lowercase(Locale.getDefault())!!.compareTo(c2?.name?.lowercase(Locale.getDefault())!!)
        }
    }

    // Position of the contact whose number is the same string instance, or -1
    private fun indexOfContact(query: Contact): Int {
        var index = 0
        for (r in contactList!!) {
            // === compares references, not text. Only the same Contact object, or one sharing its
            // number string, is found, and a contact whose number is null matches the first listed
            // entry that also has a null number.
            if (query.phoneNumber?.number === r.phoneNumber?.number) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Replaces the dropdown adapter on each call, and only while attached. A List that is not a
     * java.util.ArrayList makes the cast throw, and the exception is only logged.
     */
    fun setContactSuggestions(arrayListContactModel: List<Contact>) {
        try {
            val activity = activity
            if (activity != null && isAdded) {
                val contactAdapter =
                        ContactSuggestAdapter(activity, 0, arrayListContactModel as java.util.ArrayList<Contact>, this)
                mobileEdit?.threshold = 1 // suggest from the first typed character
                mobileEdit?.setAdapter<ContactSuggestAdapter>(contactAdapter) // add the adapter to the text view
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppUtils.logCrashlyticsMessage("FSend: " + ex.message)
        }
    }
}
