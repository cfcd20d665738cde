package app.model;

/**
 * A group in the Groups tab: its name and how many members it has.
 */
public class GroupHeader {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setMembers(int count) {
        this.count = count;
    }
}
