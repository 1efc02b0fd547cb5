/*
 * A list entry holding a section title, reported as view type 2. Parceling writes only the title
 * string.
 */
package de.zalriza.android.one.models.widget;

import android.os.Parcel;

import de.zalriza.android.one.models.BaseRecyclerEntry;

/**
 * A section title in a widget configuration's list.
 */
public class RecyclerEntryHeader extends BaseRecyclerEntry<String> {
    /**
     * Differs from the device (3) and group (4) entry types, so a list can tell the three kinds
     * apart.
     */
    public static final int VIEW_TYPE = 2;

    public RecyclerEntryHeader(final String title) {
        super(title);
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.value);
    }
}
