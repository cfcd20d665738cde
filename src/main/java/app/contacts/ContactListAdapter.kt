/*
 * Shows contacts in a RecyclerView with letter avatars, blue names for favourites and a
 * multi-select mode. Outside selection mode, tapping a row in the Home screen opens a dialog to
 * toggle the favourite or add the contact to a group, and anywhere else it opens SmsDetailedView
 * for the contact. A long press in Home enters selection mode. In that mode taps toggle entries in
 * checked, and clearing the last one leaves the mode. SelectionListener hears of these mode
 * changes. Because bindContact chooses the handlers and background from selectionMode and checked,
 * every change redraws the whole list. Favourite and group data are read from and written to
 * SmsDatabase.
 */
package app.contacts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.BooleanCallback
import app.model.Contact
import avatar.AvatarColors
import avatar.LetterDrawable
import app.sms.database.SmsDatabase
import app.util.AppUtils
import app.util.FontProvider
import app.util.UiUtils
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.groups.AddGroupActivity
import crazy.pradeep.multismssender.inbox.details.SmsDetailedView
import dialog2.ConfirmDialog
import dialog2.DialogUtils

internal class ContactListAdapter(
    private val context: Activity,
    private val contacts: MutableList<Contact>,
    private val listener: SelectionListener?
) :
    RecyclerView.Adapter<ContactListAdapter.ContactRowHolder>() {
    private val tileProvider = AvatarColors.getDefault()
    /**
     * Holds one flag per position in contacts. It is sized in init and in resetSelection, so a
     * change in list size needs resetSelection.
     */
    private var checked: BooleanArray
    /**
     * Read in bindContact to pick each row's tap and long-press handlers.
     */
    private var selectionMode = false
    private val db: SmsDatabase = SmsDatabase.getInstance(context)!!
    /**
     * Scans every position and stops at the first checked one.
     */
    private fun anyChecked(): Boolean {
        for (i in contacts.indices) {
            if (checked[i]) {
                return true
            }
        }
        return false
    }

    /**
     * Only a Home host gets the options dialog, group adding and long-press selection.
     */
    private val isHomeScreen: Boolean
        get() = context is Home

    private fun openConversation(contact: Contact) {
        if (isHomeScreen) {
            // The dialog is built from the current favourite state. An answer of true goes to
            // group adding. Any other answer rechecks the database and toggles the favourite, and
            // the redraw then recolours the names.
            DialogUtils.showListDialog(
                (context as Home).supportFragmentManager,
                DialogUtils.INSTANCE.buildFavouriteOptions(
                    db.isFavourite(
                        contact.name, contact.phoneNumber!!.number
                    )
                )
            ) { `object` ->
                when {
                    `object` as Boolean -> {
                        addToGroup(contact, db.groupNamesList)
                    }

                    !db.isFavourite(contact.name, contact.phoneNumber!!.number) -> {
                        db.insertFavourite(contact.name, contact.phoneNumber!!.number)
                        AppUtils.showSuccessToast(
                            context,
                            contact.name + " Added to your favourites"
                        )
                    }

                    else -> {
                        db.deleteFavourite(contact.name, contact.phoneNumber!!.number!!)
                        AppUtils.showErrorToast(
                            context,
                            contact.name + " removed from your favourites"
                        )
                    }
                }
                notifyDataSetChanged()
            }
        } else {
            // Entries that start with the "start chat with" text open the chat by number
            val startConversationWithContactName = contact.name?.startsWith(
                context.getString(R.string.start_chat_with)
            ) == true
            val contactName =
                if (startConversationWithContactName) contact.phoneNumber?.number else contact.name
            val intent = Intent(context, SmsDetailedView::class.java)
            intent.putExtra("from_compose", true)
            intent.putExtra("contact_name", contactName)
            intent.putExtra("contact_number", contact.phoneNumber?.number)
            context.startActivity(intent)
        }
    }

    /**
     * With at least one group, the chosen group gets the contact unless it is already a member.
     * With no groups, a confirm dialog offers to open AddGroupActivity.
     */
    private fun addToGroup(contact: Contact, groupsList: ArrayList<String>) {
        if (isHomeScreen) {
            if (groupsList.size > 0) {
                DialogUtils.showSelectableListDialog(
                    (context as Home).supportFragmentManager,
                    groupsList,
                    object : BooleanCallback {
                        override fun onResult(`object`: Any?) {
                            // The chosen item's text is used as the group name.
                            val groupName: String = `object`.toString()
                            if (db.isNotInGroup(
                                    groupName,
                                    contact.name,
                                    contact.phoneNumber!!.number!!
                                )
                            ) {
                                db.insertGroupMember(
                                    `object`.toString(),
                                    contact.name,
                                    contact.phoneNumber!!.number
                                )
                                AppUtils.showSuccessToast(
                                    context, "Added to " + `object` + " group"
                                )
                            } else {
                                AppUtils.showErrorToast(
                                    context, "Already exists in " + `object` + " group"
                                )
                            }
                        }

                    })
            } else {
                ConfirmDialog(
                    context, object : BooleanCallback {
                        override fun onResult(`object`: Any?) {
                            if (`object` as Boolean) {
                                context.startActivity(
                                    Intent(
                                        context, AddGroupActivity::class.java
                                    )
                                )
                            }
                        }
                    }, context.getString(R.string.msg_no_group_is_created)
                ).setPositive("Yes")
                    .setNegative("No").show()
            }
        }
    }

    /**
     * Builds a new list of the checked contacts in list order each time it is read.
     */
    val selectedContacts: ArrayList<Contact>
        get() {
            val selectedContacts = arrayListOf<Contact>()
            for (i in checked.indices) {
                if (checked[i]) {
                    selectedContacts.add(contacts[i])
                }
            }
            return selectedContacts
        }

    /**
     * Caches the row's views. Its own onClick does nothing, because taps are handled by the
     * listeners that bindContact sets on contactLayout.
     */
    class ContactRowHolder(view: View) : RecyclerView.ViewHolder(view),
        OnClickListener {
        var nameView: TextView = view.findViewById(R.id.name)
        var numberView: TextView = view.findViewById(R.id.number)
        var imageView: ImageView = view.findViewById(R.id.image_name)
        var contactLayout: LinearLayout = view.findViewById(R.id.contact_ly)
        override fun onClick(v: View) {

        }
    }


    /**
     * Reads the contact from the tag that bindContact stores on the row, so one class serves every
     * row.
     */
    private inner class ContactClickListener : OnClickListener {
        override fun onClick(v: View) {
            val contact = v.tag as Contact
            openConversation(contact)
        }
    }

    /**
     * Flips selectionMode and marks this row. bindContact only attaches this listener outside
     * selection mode, so a long press enters the mode.
     */
    private inner class LongClickListener(private val position: Int) : OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            if (isHomeScreen) {
                selectionMode = !selectionMode
                checked[position] = !checked[position]
                notifyDataSetChanged()
                Log.e("TAG", "onLongClick: $selectionMode")
                listener!!.onSelectionChanged(selectionMode)
            }
            return true
        }
    }

    /**
     * Unchecking the last checked row ends selection mode and tells the listener. The redraw then
     * restores the normal handlers.
     */
    private inner class SelectClickListener(private val position: Int) : OnClickListener {
        override fun onClick(v: View) {
            checked[position] = !checked[position]
            if (!anyChecked()) {
                selectionMode = false
                listener!!.onSelectionChanged(false)
            }
            notifyDataSetChanged()
        }


    }

    private fun bindContact(holder: ContactRowHolder, position: Int) {
        val contact = contacts[position]
        // The avatar colour depends on the row position, not on the contact.
        val color = tileProvider.colorFor(position)
        var name = contact.name
        try {
            // Round letter tile from the first non-blank character of the name
            var firstLetter = '0'
            if (!TextUtils.isEmpty(name)) {
                // Trims characters up to ' ' (spaces and control characters). The trimmed name is
                // what is shown; the favourite lookup below uses the stored name, as the dialog does.
                name = name!!.trim { it <= ' ' }
                if (name.isNotEmpty()) {
                    firstLetter = name[0]
                }
            }
            val textDrawable = LetterDrawable.builder()
                .beginStyle()
                .font(FontProvider.instance.getBoldTypeface(context))
                .endStyle()
                .round(firstLetter.toString(), color)
            holder.imageView.setImageDrawable(textDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.recordException(e)
            val textDrawable = LetterDrawable.builder()
                .beginStyle()
                .font(FontProvider.instance.getBoldTypeface(context))
                .endStyle()
                .round("0", color)
            holder.imageView.setImageDrawable(textDrawable)
        }
        // A null or empty name shows as empty text.
        holder.nameView.text = if (name.isNullOrEmpty()) "" else name
        contact.phoneNumber?.let {
            val htmlString = ("${it.number}" + "  " + "<font color='#acacac'> - "+ "${it.label}" + "</font>")
            holder.numberView.text = UiUtils.fromHtmlString(htmlString)
        }
        // Favourites get a blue name and all others black. The colour is set on every bind because
        // views are recycled.
        if (db.isFavourite(contact.name, contact.phoneNumber?.number)) {
            holder.nameView.setTextColor(Color.parseColor("#01A9F9"))
        } else {
            holder.nameView.setTextColor(Color.parseColor("#000000"))
        }
        // In selection mode a tap toggles the row and the long press is removed. Otherwise a tap
        // opens the conversation and a long press starts selection.
        holder.contactLayout.setOnClickListener(if (selectionMode) SelectClickListener(position) else ContactClickListener())
        holder.contactLayout.tag = contact
        holder.contactLayout.setOnLongClickListener(if (selectionMode) null else LongClickListener(position))
        // A grey background marks checked rows.
        holder.contactLayout.setBackgroundResource(if (checked[position]) R.drawable.contact_list_item_gray else R.drawable.contact_list_item_white)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactRowHolder {
        return ContactRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.cr_contact_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ContactRowHolder, position: Int) {
        bindContact(holder, position)
    }

    /**
     * Reallocates checked to the current list size. Unlike clearSelection, it does not notify the
     * listener.
     */
    fun resetSelection() {
        checked = BooleanArray(contacts.size)
        selectionMode = false
        notifyDataSetChanged()
    }

    /**
     * Keeps the array but unchecks every entry, redraws, and reports that selection mode has
     * ended.
     */
    fun clearSelection() {
        selectionMode = false
        for (i in contacts.indices) {
            checked[i] = false
        }
        notifyDataSetChanged()
        if (listener != null) {
            listener.onSelectionChanged(selectionMode)
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    interface SelectionListener {
        fun onSelectionChanged(inSelectionMode: Boolean)
    }

    /**
     * Starts with every row unchecked and outside selection mode.
     */
    init {
        checked = BooleanArray(contacts.size)
        selectionMode = false
        for (i in contacts.indices) {
            checked[i] = false
        }
    }
}
