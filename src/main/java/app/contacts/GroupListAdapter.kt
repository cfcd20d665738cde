/*
 * Feeds an expandable list. Each group header shows its name and member count, and each child row
 * shows one member's number and name with a delete icon. Headers keep their list order, and
 * children are looked up in the map by header. All row icons share one click listener and are told
 * apart by tag: header delete and edit icons carry the group position, while a child's delete icon
 * carries the GroupContact itself. Expanding a group collapses the one expanded before, using
 * GroupsFragment's companion state.
 */
package app.contacts

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import app.groups.GroupsFragment
import app.util.AppUtils
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import app.model.GroupHeader
import app.model.GroupContact
import java.util.Objects

class GroupListAdapter(private val _context: Activity,
private val _listDataHeader: List<GroupHeader>, private val _listDataChild: HashMap<GroupHeader, List<GroupContact>>,
private val onClickListener: View.OnClickListener) : BaseExpandableListAdapter() {

    private val inflater = _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getGroup(groupPosition: Int): GroupHeader {
        return _listDataHeader[groupPosition]
    }

    /**
     * Returns "" for a header whose name starts with the string form of Double.MAX_VALUE, ignoring
     * case. For any other header it indexes the member list stored under it, and requireNonNull
     * throws if the map has no entry.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        val header = _listDataHeader[groupPosition]
        return if (!header.name.startsWith(Double.MAX_VALUE.toString(), true)
            || !header.name.startsWith(Double.MAX_VALUE.toString(), true)) {
            Objects.requireNonNull(_listDataChild[header])!![childPosition]
        } else ""
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * A new row is inflated on each call. The cast to GroupContact holds because getChildrenCount
     * gives 0 for the Double.MAX_VALUE-prefixed headers, so only real members are asked for.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        val member = getChild(groupPosition, childPosition) as GroupContact

        @SuppressLint("InflateParams") val child =
            inflater.inflate(R.layout.expdenable_list_items, parent, false)

        val numberView = child.findViewById<TextView>(R.id.lblListItemMobilenumber)
        val messageView = child.findViewById<TextView>(R.id.lblListItemMessage)
        val timeView = child.findViewById<TextView>(R.id.time)
        val statusView = child.findViewById<ImageView>(R.id.status)
        val deleteView = child.findViewById<ImageView>(R.id.delete_group_contact)

        numberView.text = member.memberNumber
        messageView.text = member.memberName

        timeView.visibility = View.GONE
        statusView.visibility = View.GONE
        deleteView.visibility = View.VISIBLE
        deleteView.tag = member
        deleteView.setOnClickListener(onClickListener)
        return child
    }

    /**
     * Returns 0 for headers with the Double.MAX_VALUE prefix and for headers with no map entry,
     * otherwise the size of the stored list. For example, a header mapped to a three-member list
     * shows three rows.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val header = _listDataHeader[groupPosition]
        return if (header.name.startsWith(Double.MAX_VALUE.toString(), true)
            && header.name.startsWith(Double.MAX_VALUE.toString(), true)) {
            0
        } else if (_listDataChild[header] != null) {
            Objects.requireNonNull(_listDataChild[header])!!.size
        } else 0
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Inflates a new header view each time. The count text is "Members: " plus header.count, and
     * the resend icon stays hidden. Delete and edit both carry groupPosition as their tag, so the
     * shared listener can tell them apart only by view.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View {

        val header = getGroup(groupPosition)

            @SuppressLint("InflateParams") val groupView =
                inflater.inflate(R.layout.groups_contact_list_group, parent, false)

            val lblListHeader = groupView.findViewById<TextView>(R.id.gruplistheader)
            val listHeaderCount = groupView.findViewById<TextView>(R.id.group_count)
            val deleteView = groupView.findViewById<ImageView>(R.id.delete_group)
            val groupEditView = groupView.findViewById<ImageView>(R.id.edit_group)
            val resendView = groupView.findViewById<ImageView>(R.id.img_resend)

            resendView.visibility = View.GONE
            lblListHeader.setTypeface(null, Typeface.BOLD)
            lblListHeader.text = header.name
            listHeaderCount.text = String.format("Members: %s", header.count)

            deleteView.setOnClickListener(onClickListener)
            deleteView.tag = groupPosition
            groupEditView.setOnClickListener(onClickListener)
            groupEditView.tag = groupPosition

        return groupView
    }

    /**
     * Ids are plain positions, which shift when the lists change, so they are declared unstable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Keeps one group open at a time by collapsing the one recorded in
     * GroupsFragment.companion.expandedGroup. This needs the context to be Home with a groupFragment. Any
     * failure is recorded, and the new group still expands.
     */
    override fun onGroupExpanded(groupPosition: Int) {
        if (groupPosition!= GroupsFragment.companion.expandedGroup) {
            try {
                val groupFragment = (_context as Home).getGroupFragment()!!
                val expandableListView : ExpandableListView? = groupFragment.groupListView
                expandableListView?.collapseGroup(GroupsFragment.companion.expandedGroup)
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.recordException(e)
            }
        }
        super.onGroupExpanded(groupPosition)
        // Stored after expanding, so the next expansion of a different group collapses this one.
        // Expanding the same group again skips the collapse.
        GroupsFragment.companion.expandedGroup = groupPosition
    }
}
