/*
 * Holds one SMS message's fields for the conversation list and lets Android send them through a
 * Parcel. The natural ordering compares timestamps, so lists can be sorted by time. writeToParcel
 * and the Parcel constructor must write and read the fields in the same order, and the nullable
 * timestamp is marked by a flag byte. The selected flag is UI state only and is not written, so an
 * item rebuilt from a Parcel starts unselected.
 */
package app.sms.detail;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class SmsItem implements Comparable, Parcelable {

    private String id;
    private String threadId;
    private String body;
    private String status;
    private String label;
    /**
     * A boxed Long so it can be absent. The Parcel format records whether it is present with a 0
     * or 1 byte.
     */
    private Long timestamp;
    /**
     * The adapter treats Telephony.Sms.MESSAGE_TYPE_INBOX as received and any other value as sent.
     */
    private int messageType;
    private boolean read;
    private String address;
    /**
     * Set by the adapter and not parceled.
     */
    private boolean selected;

    /**
     * The Parcelable framework requires this static CREATOR field to rebuild instances.
     */
    public static final SmsItemCreator CREATOR = new SmsItemCreator(null);

    /** Orders messages by timestamp. */
    public int compare(SmsItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        long ownTimestamp = this.timestamp;
        Long otherTimestamp = other.timestamp;
        // Returns 1, 0 or -1 instead of a difference, so no long subtraction is narrowed to int.
        // For example, 1000 against 2000 gives -1.
        return ownTimestamp > otherTimestamp ? 1 : Intrinsics.areEqual(this.timestamp, other.timestamp) ? 0 : -1;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than an SmsItem throws ClassCastException.
        return compare((SmsItem) o);
    }

    public final String getBody() {
        return this.body;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getAddress() {
        return this.address;
    }

    public final boolean isRead() {
        return this.read;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getMessageType() {
        return this.messageType;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final String getThreadId() {
        return this.threadId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The write order is id, address, body, the timestamp flag and value, read, threadId,
        // messageType, label and status. The constructor must read them in this order.
        dest.writeString(this.id);
        dest.writeString(this.address);
        dest.writeString(this.body);
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            Long l = this.timestamp;
            Intrinsics.checkNotNull(l);
            dest.writeLong(l.longValue());
        }
        // A Parcel has no direct write for boolean here, so it is stored as 0 or 1.
        dest.writeByte((byte) (this.read ? 1 : 0));
        dest.writeString(this.threadId);
        dest.writeInt(this.messageType);
        dest.writeString(this.label);
        dest.writeString(this.status);
    }

    /**
     * Reads the fields in writeToParcel's order. selected keeps its default of false.
     */
    protected SmsItem(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "in");
        this.id = parcel.readString();
        this.address = parcel.readString();
        this.body = parcel.readString();
        // A 0 flag gives null without reading a long. Any other flag reads the long that follows
        // it.
        this.timestamp = parcel.readByte() == 0 ? null : Long.valueOf(parcel.readLong());
        this.read = parcel.readByte() != 0;
        this.threadId = parcel.readString();
        this.messageType = parcel.readInt();
        this.label = parcel.readString();
        this.status = parcel.readString();
    }

    /**
     * Leaves the strings and timestamp null, messageType 0, and both flags false until the setters
     * fill them.
     */
    public SmsItem() {
    }

    public static final class SmsItemCreator implements Creator {
        private SmsItemCreator() {
        }

        /**
         * The marker argument is ignored, and the call goes to the private constructor.
         */
        public SmsItemCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public SmsItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new SmsItem(parcel);
        }

        @Override
        public SmsItem[] newArray(int size) {
            // This returns an array of size null slots for the Parcel framework to fill.
            return new SmsItem[size];
        }
    }
}
