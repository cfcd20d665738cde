/*
 * Shows message history as an expandable list in which each header is both a group title and the
 * key of its HistoryItem list in childData, so every header needs a childData entry or the !!
 * lookups throw. Child rows show number, message and time, and mark each item as sent or failed.
 * Tapping a failed row opens ResendMessageFromHistoryActivity, and a long press copies the
 * message. A header's delete icon goes through ActionDialog and DeleteClickListener to
 * DeleteConfirmListener, which removes that header's rows from SmsDatabase and the header from
 * headers.
 */
package app.contacts

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.BooleanCallback
import app.callback.ViewCallback
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.activity.ResendMessageFromHistoryActivity
import app.sms.database.SmsDatabase
import dialog.ActionDialog
import dialog2.DialogUtils
import app.model.HistoryItem
import app.util.AppUtils

class MessageHistoryAdapter(
    private val activity: Activity,
    private val headers: MutableList<String>,
    private val childData: HashMap<String, List<HistoryItem>>
) : BaseExpandableListAdapter() {

    /**
     * Forced non-null, so construction throws if getInstance returns null; DeleteConfirmListener
     * reads it through its adapter reference.
     */
    private val dbHelper = SmsDatabase.getInstance(activity)!!

    /**
     * Throws if the group's header has no childData list or if childPosition is past the end of
     * that list.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): HistoryItem =
        childData[headers[groupPosition]]!![childPosition]

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        var view = convertView
        // Inflates only when there is no row to recycle; the texts and listeners below are set on
        // every bind, so a reused row keeps nothing of its old item.
        if (view == null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.expdenable_list_items, parent, false)
        }

        val txtMobileNumber = view!!.findViewById<TextView>(R.id.lblListItemMobilenumber)
        val txtMsgBody = view.findViewById<TextView>(R.id.lblListItemMessage)
        val txtTime = view.findViewById<TextView>(R.id.time)
        val imageView = view.findViewById<ImageView>(R.id.status)
        val childListItem = view.findViewById<LinearLayout>(R.id.child_list_item)


        val item = getChild(groupPosition, childPosition)
        txtMobileNumber.text = item.mobile
        txtMsgBody.text = item.message
        // show the second space-separated part of the date-time
        val arr = Regex(" ").split(item.date!!, 0).toTypedArray()
        // Regex(" ") with limit 0 splits on every space, so only the second token shows, e.g. "a b
        // c" shows "b"; a value with no space gives one token, and arr[1] throws.
        txtTime.setText(arr[1])
        // Exact, case-sensitive match; any other status, including null, is shown as failed and
        // made tappable.
        if (item.status == "Success") {
            imageView.setBackgroundResource(R.drawable.accept)
            // Clears any resend listener that a recycled row kept from a failed item.
            childListItem.setOnClickListener(null)
        } else {
            imageView.setBackgroundResource(R.drawable.failed)
            childListItem.setOnClickListener {
                val intent = Intent(activity, ResendMessageFromHistoryActivity::class.java)
                intent.putExtra("msg", item.message)
                intent.putExtra("date", headers[groupPosition])
                Log.e("TAG", "getChildView: " + item.message + " = " + headers[groupPosition])
                activity.startActivity(intent)
            }
        }
        // Returning true consumes the long press, so no click (and no resend screen) follows a copy.
        childListItem.setOnLongClickListener {
            try {
                // Removes the tap-to-resend handler; notifyDataSetChanged below rebinds the
                // visible rows, which gives failed rows their resend listener again.
                childListItem.setOnClickListener(null)
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText(activity.getString(R.string.app_name), item.message)
                clipboard?.apply {
                    setPrimaryClip(clip)
                    AppUtils.showInfoToast(activity, "Text copied")
                }
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
            true
        }
        return view
    }


    override fun getChildrenCount(groupPosition: Int): Int =
        childData[headers[groupPosition]]!!.size

    override fun getGroup(groupPosition: Int): Any = headers[groupPosition]

    override fun getGroupCount(): Int = headers.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View {
        val headerTitle = getGroup(groupPosition) as String
        var v = convertView
        if (v == null) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = inflater.inflate(R.layout.groups_contact_list_group, parent, false)
            // These three views are hidden only when a header is inflated; nothing in this adapter
            // shows them again, so recycled headers stay that way.
            v.findViewById<View>(R.id.edit_group).visibility = View.GONE
            v.findViewById<View>(R.id.group_count).visibility = View.GONE
            v.findViewById<ImageView>(R.id.img_resend).visibility = View.GONE
        }

        val lblListHeader = v!!.findViewById<TextView>(R.id.gruplistheader)
        val deleteGroup = v.findViewById<ImageView>(R.id.delete_group)

        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = headerTitle


        // Set again on every bind, so the listener holds this header's current title and position
        // and not those of a recycled view's earlier group.
        deleteGroup.setOnClickListener {
            try {
                val actionDialog = ActionDialog(activity,DeleteClickListener(this,headerTitle,groupPosition))
                actionDialog.show(it)
            }catch (e:Exception){
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
        return v
    }

    /**
     * False because group and child ids are plain positions, which shift once
     * DeleteConfirmListener removes a header.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true



    /**
     * Callback given to ActionDialog; onView opens a list dialog built from "Delete" whose answer
     * goes to DeleteConfirmListener. The cast to Home throws for any other activity and is not
     * caught.
     */
    class DeleteClickListener(
        private val adapter: MessageHistoryAdapter,
        private val headerTitle: String,
        private val position: Int
    ) : ViewCallback {

        override fun onView(view: View) {
            DialogUtils.showListDialog(
                (adapter.activity as Home).getDialogHost(),
                DialogUtils.buildTitleList("Delete"),
                DeleteConfirmListener(adapter, headerTitle, position)
            )
        }

        class DeleteConfirmListener(
            private val adapter: MessageHistoryAdapter,
            private val headerTitle: String,
            private val position: Int
        ) : BooleanCallback {
            override fun onResult(result: Any?) {
                try {
                    // A null or non-Boolean result throws here and is caught below, so nothing is
                    // deleted; false also deletes nothing.
                    if (result as Boolean) {
                        // Rows are deleted from the database first, and if that throws the header
                        // stays in the list. The childData entry is left in the map but can no
                        // longer be reached once its header is gone.
                        adapter.dbHelper.deleteHistoryByDate(headerTitle)
                        adapter.headers.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils.recordException(e)
                }
            }
        }
    }


}
