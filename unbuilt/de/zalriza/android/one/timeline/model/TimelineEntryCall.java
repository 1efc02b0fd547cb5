/*
 * Wraps a Call as a timeline entry of the call type, with its timestamp from the call's date and
 * its label from its id; the call is the only parcelled field.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TimelineEntryCall extends TimelineEntry<Call> {

    @Override
    public Call getPayload() {
        return getCall();
    }

    public TimelineEntryCall(final Call c) {
        super(c);
    }

    public TimelineEntryCall() {

    }

    public int getType() {
        return TimelineEntry.TYPE_CALL;
    }

    public Call getCall() {
        return data;
    }

    /**
     * Throws NullPointerException when the entry came from the no-argument constructor, since data
     * is then null.
     */
    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // "CALL" plus the id, e.g. id 7 gives "CALL7".
        return "CALL" + getCall().getId();
    }

    private TimelineEntryCall(Parcel in) {
        // Must read exactly what writeToParcel writes: one parcelable, loaded with the Call class
        // loader.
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

    public static final Parcelable.Creator<TimelineEntryCall> CREATOR = new Parcelable.Creator<TimelineEntryCall>() {
        public TimelineEntryCall createFromParcel(Parcel in) {
            return new TimelineEntryCall(in);
        }

        public TimelineEntryCall[] newArray(int size) {
            return new TimelineEntryCall[size];
        }
    };
}
