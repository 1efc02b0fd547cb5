/*
 * Wraps a TelbeViaUpdateInfo as a timeline entry of the update type, with its timestamp from the
 * info's date and its label from its id; the info is parcelled as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.models.TelbeViaUpdateInfo;

import java.util.Date;

public class TimelineEntryUpdate extends TimelineEntry<TelbeViaUpdateInfo> {

    @Override
    public TelbeViaUpdateInfo getPayload() {
        return getUpdateInfo();
    }

    public TimelineEntryUpdate(final TelbeViaUpdateInfo ui) {
        super(ui);
    }

    public int getType() {
        return TimelineEntry.TYPE_UPDATE;
    }

    public TelbeViaUpdateInfo getUpdateInfo() {
        return data;
    }

    public Date getTimestamp() {
        // There is no null check here, unlike getLabel, so a null info throws on this call.
        return data.getDate();
    }

    public String getLabel() {
        // Falls back to the text "null" when there is no info, giving "UPDATEnull"; otherwise,
        // e.g., id 2 gives "UPDATE2".
        return "UPDATE" + (getUpdateInfo() != null ? getUpdateInfo().getId() : "null");
    }

    private TimelineEntryUpdate(Parcel in) {
        // Reads the single parcelable written by writeToParcel, using the TelbeViaUpdateInfo class
        // loader.
        data = in.readParcelable(TelbeViaUpdateInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryUpdate> CREATOR = new Parcelable.Creator<TimelineEntryUpdate>() {
        public TimelineEntryUpdate createFromParcel(Parcel in) {
            return new TimelineEntryUpdate(in);
        }

        public TimelineEntryUpdate[] newArray(int size) {
            return new TimelineEntryUpdate[size];
        }
    };
}
