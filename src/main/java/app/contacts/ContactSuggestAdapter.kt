/*
 * Backs an autocomplete dropdown of contacts. A copy of the given list stays fixed in allItems,
 * while filteredItems holds what the current filter matched. Every count, item lookup and bound
 * row reads filteredItems. The filter matches contacts off the UI thread in performFiltering and
 * swaps the result into filteredItems in publishResults. Tapping a bound row passes the contact at
 * that position in filteredItems to onContactSelectListener.
 */
package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import app.util.UiUtils
import app.model.Contact
import crazy.pradeep.multismssender.R
import java.util.Locale

class ContactSuggestAdapter(context: Context, resource: Int, list: ArrayList<Contact>, private var onContactSelectListener: OnContactSelectListener) :
    ArrayAdapter<Contact>(context, resource, list) {

    /**
     * Both lists are separate copies of list, so clearing and refilling filteredItems never
     * changes allItems or the list handed to ArrayAdapter.
     */
    private val filteredItems : MutableList<Contact> = ArrayList(list)
    private val allItems : MutableList<Contact> = ArrayList(list)

    override fun getCount(): Int {
        return filteredItems.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup
    ): View {
        return bindView(position, convertView!!, parent)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun convertResultToString(resultValue: Any): String {
                return resultValue.toString()
            }

            /**
             * A contact matches when its name or its number contains the typed text, with both
             * lowered in the default locale, so typing "ann" matches "Joanne". A null constraint
             * leaves count at 0 and values unset, which publishResults treats as a request to show
             * every contact.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                var filteredList : MutableList<Contact>

                if (constraint != null) {

                    filteredList = ArrayList<Contact>()
                    for (item in allItems) {
                        // contacts without a name are never suggested
                        if (item.name != null) {
                            if (item.name!!.lowercase(Locale.getDefault()).contains(
                                    constraint.toString().lowercase(Locale.getDefault())) ||
                                item.phoneNumber!!.number!!.lowercase(Locale.getDefault()).contains(
                                    constraint.toString().lowercase(Locale.getDefault()))) {
                                filteredList.add(item)
                            }
                        }
                    }

                    filterResults.values = filteredList
                    filterResults.count = filteredList.size
                }
                return filterResults
            }

            /**
             * Rebuilds filteredItems in place, clearing it first so no earlier result survives.
             * Matches are announced with notifyDataSetChanged. A null constraint (restore
             * everything) and a non-null constraint with no match both end in
             * notifyDataSetInvalidated.
             */
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                filteredItems.clear()
                if (filterResults != null && filterResults.count > 0) {
                    for (item in filterResults.values as List<*>) {
                        if (item is Contact) {
                            filteredItems.add(item)
                        }
                    }
                    notifyDataSetChanged()
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    filteredItems.addAll(allItems)
                    notifyDataSetInvalidated()
                } else {
                    // no match: the emptied list is announced too
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    override fun getItem(position: Int): Contact {
        return filteredItems[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindView(position, convertView, parent)
    }

    /**
     * Shared by getView and getDropDownView. It inflates a row only when none is recycled, then
     * fills the name and a number line that shows the number followed by its label in grey HTML
     * markup. The click listener is set again on each bind, so a recycled row reports its current
     * position.
     */
    private fun bindView(position: Int, convertView: View?, parent: ViewGroup) : View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.cr_contact_list_item, parent, false)
        }

        val cView = convertView!!
        getItem(position).also {
            cView.findViewById<TextView>(R.id.name).text = it.name
            cView.findViewById<TextView>(R.id.number).apply {
                text = UiUtils.fromHtmlString(it.phoneNumber!!.number + "  <font color='#acacac'> - " + it.phoneNumber!!.label + "</font>")
            }
        }

        cView.findViewById<LinearLayout>(R.id.contact_ly).also {
            it.setOnClickListener { this@ContactSuggestAdapter.onItemClicked(position, it) }
        }

        return cView
    }

    private fun onItemClicked(position: Int, view: View) {
        onContactSelectListener.onContactSelected(filteredItems[position])
    }

    interface OnContactSelectListener {
        fun onContactSelected(contact: Contact)
    }
}
