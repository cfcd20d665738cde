/*
 * Shows a checkable list of contacts that can be narrowed by a typed prefix, and reports each
 * check or uncheck to a listener. The full contacts list never changes. The filter builds a subset
 * that replaces filteredContacts, and getCount, getItem and getView all read from that subset.
 * Check state is kept apart from it in checkStates, keyed by contact id. Because of that, a
 * contact stays checked while the filter hides or moves it. checkAll and uncheckAll touch only the
 * contacts that are visible at that moment.
 */
package app.groups2

import android.annotation.SuppressLint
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
import app.util.UiUtils
import app.model.Contact
import crazy.pradeep.multismssender.R
import java.util.Locale

class ContactAdapter(
    private val context: Context,
    private val contacts: List<Contact>,
    private val listener: OnContactCheckListener
) : BaseAdapter(), Filterable {

    /**
     * Starts as the whole list and is replaced only when filter results are published.
     */
    private var filteredContacts: List<Contact> = contacts
    private var filter: ContactFilter? = null
    /**
     * Keyed by contact id, not by position, so filtering does not move checks between contacts; an
     * id with no entry counts as unchecked.
     */
    private val checkStates: LongSparseArray<Boolean> = LongSparseArray(contacts.size)

    init {
        // Creates the single filter instance up front; getFilter then returns that same instance
        // on every call.
        getFilter()
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = ContactFilter()
        }
        return filter!!
    }

    private inner class ContactFilter : Filter() {
        /**
         * A null or empty constraint gives back the whole list. Any other constraint keeps a
         * contact if its name starts with the constraint, ignoring case in the default locale, or
         * if its number string starts with the constraint exactly. For example, "jo" matches
         * "John" and "joan", and "98" matches "98765". A contact with no name is skipped even when
         * its number would match.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            if (constraint != null && constraint.isNotEmpty()) {
                val filteredList = ArrayList<Contact>()

                for (contact in contacts) {
                    // Contacts without a name are never matched
                    if (contact.name != null) {
                        if (contact.name!!.lowercase(Locale.getDefault()).startsWith(
                                constraint.toString().lowercase(
                                    Locale.getDefault()
                                )
                            ) || contact.phoneNumber!!.number!!.startsWith(
                                constraint.toString()
                            )
                        ) {
                            filteredList.add(contact)
                        }
                    }
                }

                results.count = filteredList.size
                results.values = filteredList
            } else {
                results.count = contacts.size
                results.values = contacts
            }

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Swaps in the new visible list and redraws, so getCount and getView see the filtered
            // rows from then on.
            filteredContacts = results.values as ArrayList<Contact>
            notifyDataSetChanged()
        }
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row: View?
        val holder: ViewHolder

        // A new row is inflated and its views are cached in a ViewHolder stored on the tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            row = inflater!!.inflate(R.layout.contact_list_item, parent, false)

            holder = ViewHolder()
            holder.nameView = row.findViewById(R.id.name)
            holder.numberView = row.findViewById(R.id.number)
            holder.checkBox = row.findViewById(R.id.checkbox)
            holder.layout = row.findViewById(R.id.contact_ly)
            holder.nameView!!.setTextColor(Color.parseColor("#797979"))
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }

        val model = filteredContacts[position]

        holder.nameView!!.text = model.name

        // The number line is rendered from HTML as the number, then " - " and the label in lighter
        // grey, for example "5550100 - Mobile".
        UiUtils.fromHtmlString(
            model.phoneNumber!!.number + "  <font color='#acacac'> - " + model.phoneNumber!!.label + "</font>"
        )
            .also { holder.numberView!!.text = it }

        // Listeners are set again on every bind, because a recycled row would otherwise toggle the
        // contact it showed before.
        holder.checkBox!!.setOnClickListener { view ->
            onCheckBoxClicked(model, view)
        }

        holder.layout!!.setOnClickListener { view ->
            onRowClicked(model, view)
        }

        // The box reflects the stored state for this id, not whatever state the recycled view
        // still had.
        holder.checkBox!!.isChecked = isChecked(model.id!!)
        holder.layout!!.setTag(holder.checkBox)

        return row!!
    }

    override fun getItem(position: Int): Contact {
        return filteredContacts[position]
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id!!
    }

    override fun getCount(): Int {
        return if (filteredContacts.isNotEmpty()) filteredContacts.size else 0
    }


    /**
     * Only unchecked contacts are marked and reported, so the listener never hears twice about a
     * contact that was already checked; the list redraws once at the end.
     */
    fun checkAll() {
        for (contact in filteredContacts) {
            if (!isChecked(contact.id!!)) {
                checkStates.put(contact.id!!, true)
                listener.onContactChecked(contact)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Mirrors checkAll: it reports only contacts that were checked, and only among those currently
     * visible.
     */
    fun uncheckAll() {
        for (filteredContact in filteredContacts) {
            if (isChecked(filteredContact.id!!)) {
                checkStates.put(filteredContact.id!!, false)
                listener.onContactUnchecked(filteredContact)
            }
        }

        notifyDataSetChanged()
    }

    private fun isChecked(id: Long): Boolean {
        return checkStates.get(id, false)
    }

    private fun onCheckBoxClicked(model: Contact, view: View) {
        toggleCheck(model)
    }

    private fun onRowClicked(model: Contact, view: View) {
        toggleCheck(model)
    }

    private fun toggleCheck(model: Contact) {
        // Flips the stored state and refreshes the rows before notifying the listener of the new
        // state.
        val addingCheck = !isChecked(model.id!!) // toggle
        checkStates.put(model.id!!, addingCheck)

        notifyDataSetChanged() // Update UI

        if (addingCheck) {
            listener.onContactChecked(model)
        } else {
            listener.onContactUnchecked(model)
        }
    }

    private class ViewHolder {
        var nameView: TextView? = null
        var numberView: TextView? = null
        var checkBox: CheckBox? = null
        var layout: LinearLayout? = null
    }

    /**
     * Receives every change of check state, whether it comes from a single tap or from checkAll or
     * uncheckAll.
     */
    interface OnContactCheckListener {
        fun onContactChecked(contact: Contact)
        fun onContactUnchecked(contact: Contact)
    }
}
