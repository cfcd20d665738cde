/*
 * Immutable label-and-count value that can travel in a Parcel. CREATOR is the Parcelable hook that
 * rebuilds it, and writeToParcel hands the label under number 1 and the count under number 2 to
 * helper calls.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelItem extends f3.a_2 {
    public static final Parcelable.Creator<ParcelItem> CREATOR = new ParcelItemCreator();

    private final String label;
    private final int count;

    public ParcelItem(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = f3.c_2.a(out);
        f3.c_2.q(out, 1, this.label, false);
        f3.c_2.k(out, 2, this.count);
        f3.c_2.b(out, start);
    }
}
