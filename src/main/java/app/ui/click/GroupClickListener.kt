/*
 * Dispatches clicks on the group screen by view id. Each action first shows an ActionDialog
 * anchored at the clicked view, and the real work runs in that dialog's onView callback. Adding
 * opens AddGroupActivity with the fragment's group items as the "list" extra. Editing opens
 * EditGroupActivity with the group name as the "gName" extra. Deleting goes through a list dialog
 * hosted by Home; deleting a whole group also asks a yes/no confirmation. The row is then removed
 * from SmsDatabase and the fragment is reloaded through ensureLoaded. The group index, or the
 * member, is read from a view tag.
 */
package app.ui.click

import android.app.Activity
import android.content.Intent
import android.view.View
import app.callback.BooleanCallback
import app.callback.ViewCallback
import app.groups.GroupsFragment
import app.sms.database.SmsDatabase
import app.util.AppUtils
import crazy.pradeep.multismssender.R
import crazy.pradeep.multismssender.activity.Home
import crazy.pradeep.multismssender.groups.AddGroupActivity
import crazy.pradeep.multismssender.groups.edit.EditGroupActivity
import dialog2.ConfirmDialog
import dialog2.DialogUtils
import app.model.GroupContact
import dialog.ActionDialog

class GroupClickListener(
    private val activity: Activity,
    private val fragment: GroupsFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add_group -> ActionDialog(activity, object : ViewCallback {
                override fun onView(v: View?) {
                    val myIntent = Intent(
                        activity,
                        AddGroupActivity::class.java
                    )

                    // The items are cast to ArrayList, which makes putExtra take the Serializable
                    // overload.
                    myIntent.putExtra(
                        "list",
                        fragment.groupItems as ArrayList<*>
                    )
                    activity.startActivity(myIntent)
                }


            }).show(v)

            R.id.delete_group -> {
                // Read from the clicked view now, so the nested callbacks use this index even
                // though their own v parameter shadows it.
                val position = v.tag as Int
                ActionDialog(activity, object : ViewCallback {
                    override fun onView(v: View?) {
                        val strings: MutableList<*> =
                            DialogUtils.buildTitleList("Delete")
                        // Shows a one-entry "Delete" list; only a Boolean true result goes on to
                        // the delete step.
                        DialogUtils.showListDialog(
                            (activity as Home).getDialogHost(), strings,
                            object : BooleanCallback {
                                override fun onResult(result: Any?) {
                                    // A failed cast of the result, or any error during deletion,
                                    // is printed and recorded instead of crashing the screen.
                                    try {
                                        val confirmed: Boolean = result as Boolean
                                        if (confirmed) {

                                            // Whole-group deletion asks a second time; member
                                            // deletion below goes straight to the database.
                                            ConfirmDialog(activity, object : BooleanCallback {

                                                override fun onResult(result: Any?) {
                                                    val confirmed: Boolean = result as Boolean
                                                    if (confirmed) {
                                                        val db =
                                                            SmsDatabase.getInstance(activity)!!
                                                        // The group is deleted by its name, looked up from
                                                        // groupHeaders at the tagged position when the user
                                                        // confirms.
                                                        db.deleteGroup(
                                                            fragment.groupHeaders!!.get(
                                                                position
                                                            ).name!!
                                                        )
                                                        // Reloads the fragment's data so the removed group
                                                        // disappears from the list.
                                                        fragment.ensureLoaded()
                                                    }
                                                }
                                            }, "Are you sure to delete?").show()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AppUtils.recordException(e)
                                    }
                                }
                            }
                        )
                    }

                }).show(v)
            }

            R.id.delete_group_contact -> {
                // This tag carries the whole member record, not an index.
                val member = v.tag as GroupContact
                ActionDialog(activity, object : ViewCallback {
                    override fun onView(v: View?) {
                        val strings: MutableList<*> =
                            DialogUtils.buildTitleList("Delete")
                        DialogUtils.showListDialog(
                            (activity as Home).getDialogHost(), strings,
                            object : BooleanCallback {
                                override fun onResult(result: Any?) {
                                    try {
                                        val confirmed: Boolean = result as Boolean
                                        if (confirmed) {


                                            val db =
                                                SmsDatabase.getInstance(activity)!!
                                            // The member row is matched by group name, member name
                                            // and member number together.
                                            db.deleteGroupMember(
                                                member.groupName!!,
                                                member.memberName,
                                                member.memberNumber!!
                                            )
                                            fragment.ensureLoaded()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AppUtils.recordException(e)
                                    }
                                }
                            }
                        )
                    }

                }).show(v)
            }

            R.id.edit_group -> ActionDialog(activity, object : ViewCallback {
                override fun onView(v: View?) {
                    // Here v is the view passed to the callback, which shadows the clicked view,
                    // and its tag must hold an index into groupHeaders.
                    val index = v!!.tag as Int
                    val groupName = fragment.groupHeaders!!.get(index).name
                    val myIntent = Intent(
                        activity,
                        EditGroupActivity::class.java
                    )

                    // The edit screen receives only the group name under "gName".
                    myIntent.putExtra("gName", groupName)
                    activity.startActivity(myIntent)
                }

            }).show(v)
        }
    }
}
