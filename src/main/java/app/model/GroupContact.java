/*
 * Holds one group member as read from the database, with every field kept as a string.
 * GroupRepository.getChildren fills each setter from one cursor row, and updateGroupMember later
 * uses the id to find that row again.
 */
package app.model;

/**
 * One row of group_mainten: a member of a group.
 */
public class GroupContact {
    /**
     * Holds the gid column as text; it is passed back unchanged as the selection argument of the
     * member update.
     */
    private String id;
    private String groupName;
    private String memberName;
    private String memberNumber;
    private String timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
