/*
 * Wraps a SmartHomeEvent as a timeline entry of the smart-home type, taking its timestamp from the
 * event's date and its label from the event's id; the event is the whole parcel content, written
 * and read back as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.smarthome.models.SmartHomeEvent;

import java.util.Date;

public class TimelineEntryActor extends TimelineEntry<SmartHomeEvent> {

    @Override
    public SmartHomeEvent getPayload() {
        return getSmartHomeEvent();
    }

    public TimelineEntryActor(final SmartHomeEvent e) {
        super(e);
    }

    public int getType() {
        return TimelineEntry.TYPE_SMARTHOME;
    }

    public SmartHomeEvent getSmartHomeEvent() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // The label is "SMARTHOME" followed by the event id with no separator, e.g. id 12 gives
        // "SMARTHOME12"; a null event throws here.
        return "SMARTHOME" + getSmartHomeEvent().getId();
    }

    private TimelineEntryActor(Parcel in) {
        // Reads back the single parcelable written by writeToParcel, using the SmartHomeEvent
        // class loader.
        data = in.readParcelable(SmartHomeEvent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryActor> CREATOR = new Parcelable.Creator<TimelineEntryActor>() {
        public TimelineEntryActor createFromParcel(Parcel in) {
            return new TimelineEntryActor(in);
        }

        public TimelineEntryActor[] newArray(int size) {
            return new TimelineEntryActor[size];
        }
    };
}
