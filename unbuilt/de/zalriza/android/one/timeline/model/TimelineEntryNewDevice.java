/*
 * Wraps a HomeNetworkNewDeviceEvent as a timeline entry of the new-device type, taking the
 * timestamp from the event's date and the label from its id; the event is parcelled as one
 * Parcelable, and because the Parcel constructor is public, callers other than CREATOR can also
 * rebuild an entry from a Parcel.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.homenetwork.model.HomeNetworkNewDeviceEvent;

import java.util.Date;

public class TimelineEntryNewDevice extends TimelineEntry<HomeNetworkNewDeviceEvent> {

    @Override
    public HomeNetworkNewDeviceEvent getPayload() {
        return getNewDeviceEvent();
    }

    /**
     * Expects the parcel to be positioned at a value written by writeToParcel, and reads it with
     * the event class's loader.
     */
    public TimelineEntryNewDevice(Parcel in) {
        this.data = in.readParcelable(HomeNetworkNewDeviceEvent.class.getClassLoader());
    }

    public TimelineEntryNewDevice(final HomeNetworkNewDeviceEvent e) {
        super(e);
    }

    public int getType() {
        return TimelineEntry.TYPE_NEW_DEVICE;
    }

    public HomeNetworkNewDeviceEvent getNewDeviceEvent() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // The prefix here is "HomeNetwork" in mixed case, e.g. id 9 gives "HomeNetwork9".
        return "HomeNetwork" + getNewDeviceEvent().getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryNewDevice> CREATOR = new Parcelable.Creator<TimelineEntryNewDevice>() {
        public TimelineEntryNewDevice createFromParcel(Parcel in) {
            return new TimelineEntryNewDevice(in);
        }

        public TimelineEntryNewDevice[] newArray(int size) {
            return new TimelineEntryNewDevice[size];
        }
    };
}
