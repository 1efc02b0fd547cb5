/*
 * Wraps a TelbeVia record as a list entry of view type 1 and parcels it by writing the wrapped
 * value as a nested Parcelable.
 */
package de.zalriza.android.one.models.widget;

import android.os.Parcel;

import de.zalriza.android.one.models.BaseRecyclerEntry;
import de.zalriza.android.one.database.models.TelbeVia;

public class RecyclerEntryTelbeVia extends BaseRecyclerEntry<TelbeVia> {
    public RecyclerEntryTelbeVia(final TelbeVia telbeVia) {
        super(telbeVia);
    }

    @Override
    public TelbeVia getValue() {
        return this.value;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the wrapped value, with flags 0 whatever flags are passed in.
        parcel.writeParcelable(this.value, 0);
    }
}
