/*
 * Wraps a Call as a timeline entry of the fax type; apart from the type code and the "FAX" label
 * prefix it works like the call entry, taking the timestamp from the call's date and parcelling
 * the call as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TimelineEntryFax extends TimelineEntry<Call> {

    @Override
    public Call getPayload() {
        return getCall();
    }

    public TimelineEntryFax(final Call c) {
        super(c);
    }

    /**
     * Leaves the call null, so getTimestamp and getLabel throw until a payload exists.
     */
    public TimelineEntryFax() {

    }

    public int getType() {
        return TimelineEntry.TYPE_FAX;
    }

    public Call getCall() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // With id 3 the label is "FAX3"; the prefix keeps fax labels apart from call labels built
        // from the same ids.
        return "FAX" + getCall().getId();
    }

    private TimelineEntryFax(Parcel in) {
        data = in.readParcelable(Call.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryFax> CREATOR = new Parcelable.Creator<TimelineEntryFax>() {
        public TimelineEntryFax createFromParcel(Parcel in) {
            return new TimelineEntryFax(in);
        }

        public TimelineEntryFax[] newArray(int size) {
            return new TimelineEntryFax[size];
        }
    };
}
