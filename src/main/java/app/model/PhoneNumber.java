/*
 * Carries one phone number of a contact, fixed at construction, and lets it travel inside a
 * Contact's parcel between screens.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number with its type label ("Mobile", "Home"...) and its normalized form.
 */
public class PhoneNumber implements Parcelable {
    private final String number;
    private final String label;
    /**
     * ContactDao passes the raw number here too, so for phone-book rows this equals number; it has
     * no getter and only travels through parcels.
     */
    private final String normalized;

    public PhoneNumber(String number, String label, String normalized) {
        this.number = number;
        this.label = label;
        this.normalized = normalized;
    }

    protected PhoneNumber(Parcel in) {
        // Java evaluates these reads left to right, matching the write order in writeToParcel
        // (number, label, normalized); changing either order would swap the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(label);
        dest.writeString(normalized);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
