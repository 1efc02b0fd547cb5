/*
 * A list entry holding a smart home device, reported as view type 3. Parceling writes the device
 * itself as a nested Parcelable.
 */
package de.zalriza.android.one.models.widget;

import android.os.Parcel;

import de.zalriza.android.one.database.models.SmartHomeDevice;
import de.zalriza.android.one.models.BaseRecyclerEntry;

/**
 * A smart home device in a widget configuration's list.
 */
public class RecyclerEntrySmartHomeDevice extends BaseRecyclerEntry<SmartHomeDevice> {
    public static final int VIEW_TYPE = 3;

    public RecyclerEntrySmartHomeDevice(final SmartHomeDevice value) {
        super(value);
    }

    @Override
    public SmartHomeDevice getValue() {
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
        // writeParcelable also records the device's class name, so the reading side can rebuild
        // it; a null device is written as a null entry.
        parcel.writeParcelable(this.value, 0);
    }
}
