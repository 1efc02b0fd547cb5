/*
 * A list entry holding a smart home group, reported as view type 4. Parceling writes the group
 * itself as a nested Parcelable.
 */
package de.zalriza.android.one.models.widget;

import android.os.Parcel;

import de.zalriza.android.one.database.models.SmartHomeGroup;
import de.zalriza.android.one.models.BaseRecyclerEntry;

/**
 * A smart home group in a widget configuration's list.
 */
public class RecyclerEntrySmartHomeGroup extends BaseRecyclerEntry<SmartHomeGroup> {
    public static final int VIEW_TYPE = 4;

    public RecyclerEntrySmartHomeGroup(final SmartHomeGroup value) {
        super(value);
    }

    @Override
    public SmartHomeGroup getValue() {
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
        // As for devices, the stored class name lets the reader rebuild the group, and a null
        // group is written as a null entry.
        parcel.writeParcelable(this.value, 0);
    }
}
