/*
 * Wraps a SmartHomeEventThermostat as a timeline entry; it reports the same smart-home type code
 * as the SmartHomeEvent entry, so only its class, payload type and label prefix distinguish the
 * two. The timestamp comes from the event's date, and the event is parcelled as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.smarthome.models.SmartHomeEventThermostat;

import java.util.Date;

public class TimelineEntryThermostat extends TimelineEntry<SmartHomeEventThermostat> {

    @Override
    public SmartHomeEventThermostat getPayload() {
        return getThermostatEvent();
    }

    public TimelineEntryThermostat(final SmartHomeEventThermostat e) {
        super(e);
    }

    /**
     * Shares TYPE_SMARTHOME with TimelineEntryActor, so code that switches on the type cannot tell
     * the two apart.
     */
    public int getType() {
        return TimelineEntry.TYPE_SMARTHOME;
    }

    public SmartHomeEventThermostat getThermostatEvent() {
        return data;
    }

    public Date getTimestamp() {
        return data.getDate();
    }

    public String getLabel() {
        // The prefix has a space between its two words, e.g. id 1 gives "SMARTHOME THEMROSTAT1".
        return "SMARTHOME THEMROSTAT" + getThermostatEvent().getId();
    }

    private TimelineEntryThermostat(Parcel in) {
        // Mirrors writeToParcel, loading the single parcelable with the thermostat event's class
        // loader.
        data = in.readParcelable(SmartHomeEventThermostat.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryThermostat> CREATOR = new Parcelable.Creator<TimelineEntryThermostat>() {
        public TimelineEntryThermostat createFromParcel(Parcel in) {
            return new TimelineEntryThermostat(in);
        }

        public TimelineEntryThermostat[] newArray(int size) {
            return new TimelineEntryThermostat[size];
        }
    };
}
