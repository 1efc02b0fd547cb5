/*
 * Wraps a Call as a timeline entry of the TAM type; its timestamp is the call's date, its label
 * joins the call's id and secondary id, and the call is parcelled as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TimelineEntryTam extends TimelineEntry<Call> {

    @Override
    public Call getPayload() {
        return getCall();
    }

    public TimelineEntryTam(final Call c) {
        super(c);
    }

    /**
     * Leaves the call null; getTimestamp and getLabel need a payload before use.
     */
    public TimelineEntryTam() {

    }

    public int getType() {
        return TimelineEntry.TYPE_TAM;
    }

    public Call getCall() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // Both ids are appended with no separator, e.g. id 4 and secondary id 2 give "TAM42".
        return "TAM" + getCall().getId() + getCall().getSecondaryId();
    }

    private TimelineEntryTam(Parcel in) {
        // Reads the one parcelable that writeToParcel writes, with the Call class loader.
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

    public static final Parcelable.Creator<TimelineEntryTam> CREATOR = new Parcelable.Creator<TimelineEntryTam>() {
        public TimelineEntryTam createFromParcel(Parcel in) {
            return new TimelineEntryTam(in);
        }

        public TimelineEntryTam[] newArray(int size) {
            return new TimelineEntryTam[size];
        }
    };
}
