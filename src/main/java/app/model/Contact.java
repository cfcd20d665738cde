package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recipient: a name and one phone number. The same objects pass from the pickers and imports to
 * the send screen, so every screen uses this one class.
 */
public class Contact implements Parcelable {
    private Long id;
    private String name;
    private PhoneNumber phoneNumber;

    public Contact() {
    }

    protected Contact(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        phoneNumber = in.readParcelable(PhoneNumber.class.getClassLoader());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The text that a picked suggestion puts into the number field.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeParcelable(phoneNumber, flags);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
