/*
 * Shows contacts in a ListView, each row with a checkbox, and lets a text filter narrow the rows.
 * Rows are drawn from contactList, which starts as the full list and is then replaced by each
 * filter result, while contacts stays the source for every filtering pass. Tapping a row or its
 * checkbox flips that contact's state, redraws the list and sends the single contact with its new
 * state to the listener. A listener must be set through setListener before any tap is handled.
 */
package app.contacts

import android.content.Context
import android.graphics.Color
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.ListCallback
import app.model.Contact
import app.util.UiUtils
import crazy.pradeep.multismssender.R
import java.util.Locale

class ContactAdapter internal constructor(private val context: Context, private val contacts: MutableList<Contact>) :
    BaseAdapter(), Filterable {
    /**
     * Indexed by row position and sized once from the starting list, then kept in step with
     * checkStates by setChecked.
     */
    private val checked: BooleanArray = BooleanArray(contacts.size)
    /**
     * Keyed by contact id, so a contact keeps its checked state when filtering moves it to another
     * row; ids never stored read as unchecked.
     */
    private val checkStates: LongSparseArray<Boolean> = LongSparseArray(contacts.size)
    private var listener: ListCallback? = null
    private var filter: ContactFilter? = null
    /**
     * Holds the rows on screen: the full list at first, then whatever the last filter pass
     * published.
     */
    private var contactList: MutableList<Contact>? = contacts

    /**
     * Both a null list and an empty list give a count of 0.
     */
    override fun getCount(): Int {
        if (contactList != null && contactList!!.isNotEmpty()) {
            return contactList!!.size
        }
        return 0
    }

    override fun getItem(position: Int): Contact {
        return contactList!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The row id is the contact's id, so every contact shown needs a non-null id.
        return contactList!!.get(position).id!!
    }

    /**
     * Built on first call and reused after that; the init block calls this so the filter exists
     * from construction.
     */
    override fun getFilter(): Filter {
        if (filter == null) {
            filter = ContactFilter()
        }
        return filter!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // ViewHolder pattern.
        var holder = ViewHolder()
        // A new row is inflated once and its views are cached in a holder kept in the view's tag;
        // a recycled row takes the holder back from the tag.
        if (view == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            if (inflater != null) {
                view = inflater.inflate(R.layout.contact_list_item, parent, false)
                holder.nameView = view.findViewById(R.id.name)
                holder.numberView = view.findViewById(R.id.number)
                holder.checkBox = view.findViewById(R.id.checkbox)
                holder.contactLayout = view.findViewById(R.id.contact_ly)
                holder.nameView!!.setTextColor(Color.parseColor("#797979"))
                view.tag = holder
            }
        } else {
            holder = view.tag as ViewHolder
        }
        val contact = contactList!![position]
        holder.nameView!!.text = contact.name
        // The number is followed by its label in grey, and UiUtils renders the markup into styled
        // text.
        val htmlString = ("${contact.phoneNumber!!.number}" + "  " + "<font color='#acacac'> - "+ "${contact.phoneNumber!!.label}" + "</font>")
        holder.numberView!!.text = UiUtils.fromHtmlString(htmlString)

        // The listeners are set again on each bind so they capture this row's contact and
        // position; the checkbox and the whole row do the same thing.
        holder.checkBox!!.setOnClickListener {
            toggleChecked(contact.id!!, position)
            val selectedContacts = ArrayList<Contact>()
            selectedContacts.add(getItem(position))
            notifyListener(checked[position], selectedContacts)
        }
        holder.contactLayout!!.setOnClickListener {
            toggleChecked(contact.id!!, position)
            val selectedContacts = ArrayList<Contact>()
            selectedContacts.add(getItem(position))
            notifyListener(checked[position], selectedContacts)
        }

        // The checkbox shows the state stored for the contact id, so a recycled view never keeps a
        // stale tick.
        holder.checkBox!!.isChecked = isChecked(contact.id!!)
        holder.contactLayout!!.tag = holder.checkBox
        return view!!
    }

    fun setListener(listener: ListCallback?) {
        this.listener = listener
    }

    private fun isChecked(id: Long): Boolean {
        return checkStates[id, false]
    }

    /**
     * The id map is written first and then copied into the positional array, and the redraw makes
     * the checkbox reflect the change.
     */
    private fun setChecked(id: Long, value: Boolean, position: Int) {
        checkStates.put(id, value)
        checked[position] = isChecked(id)
        notifyDataSetChanged()
    }

    /**
     * Example: for id 7 with no stored state, isChecked gives false, so it is stored as true.
     */
    private fun toggleChecked(id: Long, position: Int) {
        setChecked(id, !isChecked(id), position)
    }

    private fun notifyListener(value: Boolean, selectedContacts: ArrayList<Contact>) {
        listener!!.deliverItems(value, selectedContacts)
    }

    private class ViewHolder {
        var nameView: TextView ?=null
        var numberView: TextView? = null
        var checkBox: CheckBox ?=null
        var contactLayout: LinearLayout ?=null
    }

    private inner class ContactFilter : Filter() {
        /**
         * Android runs this on a worker thread and publishResults on the UI thread. Example: "ann"
         * matches the name "Joanna" because both sides are lowercased, and "98" matches any number
         * containing those characters as typed. Contacts without a name are skipped even when
         * their number matches, and a null or empty constraint returns the full list.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null && constraint.isNotEmpty()) {
                val list = mutableListOf<Contact>()
                for (i in contacts.indices) {
                    val contact = contacts[i]
                    val name = contact.name
                    if (name != null) {
                        // Name matches case-insensitively, number as typed
                        if (name.lowercase(Locale.getDefault()).contains(
                                constraint.toString().lowercase(Locale.getDefault())
                            ) ||
                            contact.phoneNumber!!.number!!.contains(constraint.toString())
                        ) {
                            list.add(contact)
                        }
                    }
                }
                filterResults.count = list.size
                filterResults.values = list
            } else {
                filterResults.count = contacts.size
                filterResults.values = contacts
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Replaces the shown rows with the filter result and redraws.
            contactList = results.values as ArrayList<Contact>
            notifyDataSetChanged()
        }

    }

    init {
        getFilter()
    }
}
