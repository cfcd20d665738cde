package app.repository;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.GroupContact;
import app.sms.database.SmsDatabase;

/**
 * Reads and changes the members of one group in group_mainten.
 */
public final class GroupRepository {
    public static final GroupRepository INSTANCE = new GroupRepository();

    private GroupRepository() {
    }

    /**
     * The number of members of the group.
     */
    public final int getGroupMembers(SmsDatabase database, String groupName) {
        return database.getGroupMemberCount(groupName);
    }

    /**
     * The members of the group, ordered by name.
     */
    public final List<GroupContact> getChildren(SmsDatabase database, String groupName) {
        List<GroupContact> members = new ArrayList<>();
        Cursor cursor = database.getGroupMembers(groupName);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns in table order: gid, g_name, g_member_name, g_member_mobile, g_date.
                GroupContact member = new GroupContact();
                member.setId(cursor.getString(0));
                member.setGroupName(cursor.getString(1));
                member.setMemberName(cursor.getString(2));
                member.setMemberNumber(cursor.getString(3));
                member.setTimestamp(cursor.getString(4));
                members.add(member);
            }
            cursor.close();
        }
        return members;
    }

    /**
     * Gives the member row with this id a new name and number; returns the number of rows changed.
     */
    public final int updateGroupMember(SmsDatabase database, String name, String phone, String id) {
        ContentValues values = new ContentValues();
        values.put("g_member_name", name);
        values.put("g_member_mobile", phone);
        return database.getWritable().update("group_mainten", values, "gid = ?", new String[]{id});
    }
}
