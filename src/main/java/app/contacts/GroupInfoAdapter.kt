/*
 * Shows a checkable list of contact groups and, when a row is ticked or unticked, passes that
 * group's members to callback one contact at a time. The source read depends on the row.
 * Favourites come from the app database, groups with id -1 from the app database by name, and
 * other groups from the Android contacts provider by group id. checkedStates holds each row's tick
 * and is written to preferences on each getView. selectedPosition records the last tapped row, so
 * the provider loader can untick it when the group yields no phone numbers. The loaders report
 * busy state through progressListener.
 */
package app.contacts

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.os.AsyncTask
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.ProgressCallback
import app.callback.ListCallback
import app.sms.database.SmsDatabase
import app.util.AppUtils
import app.util.PrefsHelper
import app.util.SmsConstants
import app.model.Contact
import app.model.PhoneNumber
import crazy.pradeep.multismssender.R
import app.model.ContactEntry

class GroupInfoAdapter(context: Context, array: java.util.ArrayList<ContactEntry>) :
    BaseAdapter() {

    private val activity: Activity = context as Activity
    private val array: java.util.ArrayList<ContactEntry>
    /**
     * One flag per row, indexed by position in array. The flag, not the recycled CheckBox, holds
     * the state, because each getView copies it back into the box.
     */
    private val checkedStates: BooleanArray
    /**
     * The last row tapped. Only the provider loader's onPostExecute reads it, to untick that row.
     */
    private var selectedPosition = 0

    private val database: SmsDatabase = SmsDatabase.getInstance(context)!!

    /**
     * Must be set before any row is tapped. Each loader calls callback!! on the UI thread for
     * every contact, passing the row's new checked state with a one-item list.
     */
    var callback : ListCallback? = null
    var progressListener : ProgressCallback? = null

    override fun getCount(): Int {
        return array.size
    }

    override fun getItem(pos: Int): ContactEntry {

        return array[pos]
    }

    /**
     * Uses the position of the first element equal to array[index], so rows that are equal by
     * equals all get the earliest one's id.
     */
    override fun getItemId(index: Int): Long {
        return array.indexOf(array[index]).toLong()
    }

    override fun getView(index: Int, cView: View?, parent: ViewGroup): View {

        val viewHolder: ViewHolder
        var convertView : View? = cView

        // Recycled rows reuse the ViewHolder kept in the tag. New rows look up their views once
        // and store them there.
        if (convertView == null) {
            viewHolder = ViewHolder()
            val inflater = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.contact_list_item, parent, false)
                viewHolder.nameView = convertView.findViewById<View>(R.id.name) as TextView
                viewHolder.numberView = convertView.findViewById<View>(R.id.number) as TextView
                viewHolder.checkBox = convertView.findViewById<View>(R.id.checkbox) as CheckBox
                viewHolder.contactLayout = convertView.findViewById<View>(R.id.contact_ly) as LinearLayout
                viewHolder.numberView!!.textSize = 13f
                viewHolder.nameView!!.setTextColor(Color.parseColor("#797979"))
                convertView.tag = viewHolder
            }
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.nameView!!.text = getItem(index).name
        // An id of -1 marks a group stored by the app, which shows no number line. Visibility is
        // set both ways because the row view may be reused.
        if (getItem(index).id == -1L) {
            viewHolder.numberView!!.visibility = View.GONE
        } else {
            viewHolder.numberView!!.visibility = View.VISIBLE
            viewHolder.numberView!!.text = getItem(index).number
        }
        viewHolder.nameView!!.setTextColor(
            Color.parseColor(
                if (getItem(index).name == SmsConstants.getFavouritesName()) "#01A9F9"
                else "#797979"
            )
        )

        // When this runs, the CheckBox has already toggled itself, so isChecked is the new state.
        // Tapping the rest of the row instead toggles both the flag and the box by hand.
        viewHolder.checkBox!!.setOnClickListener {
            selectedPosition = index
            checkedStates[index] = viewHolder.checkBox!!.isChecked
            loadItem(checkedStates[index], getItem(index))
        }

        viewHolder.contactLayout!!.setOnClickListener {
            Log.e("TAG", "getView: button clicked")
            selectedPosition = index
            if (viewHolder.checkBox!!.isChecked) {
                checkedStates[index] = false
                viewHolder.checkBox!!.isChecked = false
            }
            else {
                checkedStates[index] = true
                viewHolder.checkBox!!.isChecked = true
            }
            loadItem(checkedStates[index], getItem(index))
        }

        viewHolder.checkBox!!.isChecked = checkedStates[index]
        viewHolder.contactLayout!!.tag = viewHolder.checkBox
        // Saves the whole flag array under groupBoolKey each time a row is bound, not only when a
        // flag changes.
        PrefsHelper.INSTANCE.saveBooleanArray(activity, checkedStates, SmsConstants().groupBoolKey)

        return convertView!!
    }

    private fun dispatchProgress(flag: Boolean) {
        progressListener?.onProgress(flag)
    }

    /**
     * Loads a provider group in two steps. It first finds every contact whose group-membership row
     * points at this group's id, then queries that contact's phone rows. A contact with two
     * numbers is therefore delivered twice, once per number. isGroup turns true only once some
     * number is delivered, so a group with no members, or with members lacking numbers, leaves it
     * false. In that case onPostExecute sets the tapped row's flag to false, saves the flags,
     * redraws and shows an "Empty group" toast.
     */
    @SuppressLint("StaticFieldLeak")
    private fun loadGroupMembers(name: ContactEntry, checked: Boolean) {

        val asyncTask: AsyncTask<Void?, Void?, Boolean> = object : AsyncTask<Void?, Void?, Boolean>() {
            private var isGroup = false
            override fun doInBackground(vararg params: Void?): Boolean {

                // The queries run here in the worker; each contact is handed to callback on the UI
                // thread.
                try {
                    val projection = arrayOf<String>(ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.CONTACT_ID)

                    // DATA1 of a group-membership row holds the group's row id. The id is
                    // therefore the only selection argument, while the MIME type is fixed in the
                    // selection text.
                    val memberCursor = activity.contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, ("${ContactsContract.Data.DATA1}= ? AND "
                                    + "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}'"),
                        arrayOf(name.id.toString()), null)

                    if (memberCursor != null && memberCursor.moveToFirst()) {

                        do {
                            val idIndex = memberCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                            val id = memberCursor.getLong(idIndex)

                            val phoneCursor = activity.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf<String>(
                                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                                "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID}=$id", null, null)

                            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                val numbIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                val nameIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)

                                do {
                                    val number = phoneCursor.getString(numbIndex)
                                    val phone = PhoneNumber(number, "", number)
                                    val displayName = phoneCursor.getString(nameIndex)

                                    val contact = Contact()
                                    contact.phoneNumber = phone
                                    contact.name = displayName

                                    val list = java.util.ArrayList<Contact>()
                                    list.add(contact)

                                    activity.runOnUiThread(Runnable { callback!!.deliverItems(checked, list) })
                                    isGroup = true
                                } while (phoneCursor.moveToNext())
                            }
                            phoneCursor?.close()
                        } while (memberCursor.moveToNext())
                        Log.e("TAG", "run: $isGroup")
                    }
                    else isGroup = false
                    memberCursor?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return isGroup
            }

            override fun onPostExecute(isGroup: Boolean) {
                super.onPostExecute(isGroup)
                dispatchProgress(false)

                // Reads the task's own isGroup field, which holds the value doInBackground
                // returned. Inside this branch that value is false, so the selected row's flag is
                // set to false.
                if (!this.isGroup) {
                    checkedStates[selectedPosition] = isGroup

                    PrefsHelper.INSTANCE.saveBooleanArray(activity, checkedStates,
                        SmsConstants().groupBoolKey
                    )

                    this@GroupInfoAdapter.notifyDataSetChanged()
                    AppUtils.showInfoToast(activity, "Empty group")
                }
            }
            override fun onPreExecute() {
                super.onPreExecute()
                dispatchProgress(true)
            }
        }
        asyncTask.execute()
    }

    /**
     * Picks the loader by row. The favourites name is tested first, so it wins even if that row's
     * id is -1. After that, id -1 means an app-stored group read by name, and any other id means a
     * provider group.
     */
    private fun loadItem(checked: Boolean, item: ContactEntry) {
        if (item.name == SmsConstants.getFavouritesName()) {
            loadAllContacts(checked)
        } else if (item.id == -1L) {
            loadGroupContacts(item.name, checked)
        } else loadGroupMembers(item, checked)
    }

    /**
     * Loads an app-stored group. It reads the member rows by group name from the app database and
     * posts each member's name and number to callback. A failure is printed and ends the load.
     * Progress is set on before the load and off after it.
     */
    @SuppressLint("StaticFieldLeak")
    private fun loadGroupContacts(groupName: String, checked: Boolean) {

        val asyncTask : AsyncTask<Void, Void, Void> = object : AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg params: Void?): Void? {

                try {
                    // Members of a group stored by the app, read by group name here in the worker;
                    // each is handed to callback on the UI thread.
                    val cursor: Cursor? = database.getGroupMembers(groupName)
                    val constants = SmsConstants()

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            val numbIndex = cursor.getColumnIndex(constants.groupMemberMobileKey)
                            val nameIndex = cursor.getColumnIndex(constants.groupMemberNameKey)
                            val number = cursor.getString(numbIndex)
                            val name = cursor.getString(nameIndex)

                            val phone = PhoneNumber(number, "", number)
                            val contact = Contact()
                            contact.name = name
                            contact.phoneNumber = phone

                            val list = ArrayList<Contact>()
                            list.add(contact)

                            activity.runOnUiThread(Runnable { callback!!.deliverItems(checked, list) })
                        } while (cursor.moveToNext())
                    }
                    cursor?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                dispatchProgress(false)
            }
            override fun onPreExecute() {
                super.onPreExecute()
                dispatchProgress(true)
            }
        }
        asyncTask.execute()
    }

    /**
     * Loads favourites. It sets progress off in onPostExecute but sets no progress on beforehand.
     */
    @SuppressLint("StaticFieldLeak")
    private fun loadAllContacts(checked: Boolean) {
        val appConstants = SmsConstants()

        val asyncTask : AsyncTask<Void, Void, Void> = object : AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg params: Void?): Void? {
                // Favourites come from the app database, not the contacts provider. They are read
                // here in the worker and each is handed to callback on the UI thread.
                val cursor: Cursor? = database.favourites

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val numbIndex = cursor.getColumnIndex(appConstants.senderMobileKey)
                        val nameIndex = cursor.getColumnIndex(appConstants.senderNameKey)
                        val contact = Contact()
                        val number = cursor.getString(numbIndex)
                        val name = cursor.getString(nameIndex)

                        val phone = PhoneNumber(number, "", number)
                        contact.phoneNumber = phone
                        contact.name = name

                        val list = java.util.ArrayList<Contact>()
                        list.add(contact)

                        activity.runOnUiThread(Runnable { callback!!.deliverItems(checked, list) })
                    } while (cursor.moveToNext())
                }
                cursor?.close()
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                dispatchProgress(false)
            }
        }
        asyncTask.execute()
    }

    private class ViewHolder {
        var nameView : TextView? = null
        var numberView : TextView? = null
        var checkBox : CheckBox? = null
        var contactLayout: LinearLayout? = null
    }

    /**
     * checkedStates is sized once from the list handed in, so every index used on it must stay
     * below that list's size at construction.
     */
    init {
        this.array = array
        checkedStates = BooleanArray(this.array.size)
    }
}
