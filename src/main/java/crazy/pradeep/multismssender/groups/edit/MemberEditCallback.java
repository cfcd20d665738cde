/*
 * Takes the name and phone entered in the edit-member dialog and writes them to that member's row
 * by its id through GroupRepository. A success toast appears when the update changes at least one
 * row, and an error toast otherwise.
 */
package crazy.pradeep.multismssender.groups.edit;

import dialog2.EditMemberDialog;
import app.repository.GroupRepository;
import app.model.GroupContact;
import app.util.AppUtils;

public final class MemberEditCallback implements EditMemberDialog.Listener {
    final EditGroupActivity activity;
    final GroupContact member;

    MemberEditCallback(EditGroupActivity activity, GroupContact member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onMemberEdited(String name, String phone) {
        if (GroupRepository.INSTANCE.updateGroupMember(this.activity.getDatabase(), name, phone, this.member.getId()) > 0) {
            AppUtils.INSTANCE.showSuccessToast(this.activity, "Edit Successfully");
        } else {
            AppUtils.INSTANCE.showErrorToast(this.activity, "Error in edit group member");
        }
    }
}
