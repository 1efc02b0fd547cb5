/*
 * Wraps a BoxMessage as a timeline entry of the box-message type; its timestamp and label do not
 * depend on the payload, and the message is parcelled as one Parcelable.
 */
package de.zalriza.android.one.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.models.BoxMessage;

import java.util.Date;

public class TimelineEntryBoxMessage extends TimelineEntry<BoxMessage> {

    @Override
    public BoxMessage getPayload() {
        return getBoxMessage();
    }

    public TimelineEntryBoxMessage(final BoxMessage boxMessage) {
        super(boxMessage);
    }

    /**
     * Leaves the message null; getBoxMessage and getPayload then return null.
     */
    public TimelineEntryBoxMessage() {

    }

    public int getType() {
        return TimelineEntry.TYPE_BOX_MESSAGE;
    }

    public BoxMessage getBoxMessage() {
        return data;
    }

    /**
     * Returns a new Date of the current time on each call, so two calls on the same entry can give
     * different values.
     */
    public Date getTimestamp() {
        return new Date(System.currentTimeMillis());
    }

    public String getLabel() {
        // Constant label, so every box-message entry has the same label whatever its message.
        return "BOX-MESSAGE";
    }

    private TimelineEntryBoxMessage(Parcel in) {
        // Must mirror writeToParcel: one parcelable, loaded with the BoxMessage class loader.
        data = in.readParcelable(BoxMessage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, 0);
    }

    public static final Parcelable.Creator<TimelineEntryBoxMessage> CREATOR = new Parcelable.Creator<TimelineEntryBoxMessage>() {
        public TimelineEntryBoxMessage createFromParcel(Parcel in) {
            return new TimelineEntryBoxMessage(in);
        }

        public TimelineEntryBoxMessage[] newArray(int size) {
            return new TimelineEntryBoxMessage[size];
        }
    };
}
