/*
 * Shows the phone book in a vertical list. Once the view exists, a ContactLoadTask is started with
 * the layout's progress bar, and its result becomes the list's adapter, with this fragment as the
 * selection listener.
 */
package app.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ObjectCallback
import app.contacts.ContactListAdapter
import app.model.Contact
import app.util.ContactLoadTask
import crazy.pradeep.multismssender.R

/**
 * The contacts tab of Home: the phone book, where a tap offers favourites and groups and a long
 * press selects rows.
 */
class ContactFragment : Fragment(), ContactListAdapter.SelectionListener {

    /**
     * The layout must hold rvContacts and contactsProgress, which onViewCreated looks up; the view
     * is not attached here because the fragment manager adds it itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvContacts)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The result can arrive after the user has left the tab, so isAdded guards
        // requireActivity, which throws once the fragment is detached.
        ContactLoadTask(ObjectCallback { result ->
            if (isAdded) {
                @Suppress("UNCHECKED_CAST")
                list.adapter = ContactListAdapter(requireActivity(), result as MutableList<Contact>, this)
            }
        }, view.findViewById<ProgressBar>(R.id.contactsProgress)).execute()
    }

    override fun onSelectionChanged(inSelectionMode: Boolean) {
    }
}
