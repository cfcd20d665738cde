package app.model;

/**
 * A group offered in the recipient picker: favourites and app groups have id -1, a phone-book
 * group has its own id and shows its account name as the number.
 */
public class ContactEntry {
    private final long id;
    private final String name;
    private final String number;

    public ContactEntry(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
