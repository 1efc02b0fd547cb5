/*
 * Holds one message tied to a box's MAC address: its ids, priority, text, optional URL, the box's
 * timestamp and a received timestamp. It moves between Android components as a Parcel, and
 * BoxMessage_Table stores it column by column. That table keys rows on the MAC address together
 * with eventId.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BoxMessage extends BaseMacAModel implements Parcelable {

    /**
     * Stored in the message_id column and not part of the table key.
     */
    int messageId;

    /**
     * Together with mMacA this forms the primary key, so two messages with the same address and
     * eventId map to one row.
     */
    int eventId;

    /**
     * Left at 0 by the shorter constructor, which also leaves url null.
     */
    int priority;

    String message;

    String url;

    Date boxTimestamp;

    Date gcmReceivedTimestamp;

    public BoxMessage() {
    }

    public Date getBoxTimestamp() {
        return boxTimestamp;
    }

    public int getEventId() {
        return eventId;
    }

    public Date getGcmReceivedTimestamp() {
        return gcmReceivedTimestamp;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public void setBoxTimestamp(Date boxTimestamp) {
        this.boxTimestamp = boxTimestamp;
    }

    public void setGcmReceivedTimestamp(Date gcmReceivedTimestamp) {
        this.gcmReceivedTimestamp = gcmReceivedTimestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMacA);
        dest.writeInt(this.messageId);
        dest.writeInt(this.eventId);
        dest.writeInt(this.priority);
        dest.writeString(this.message);
        dest.writeString(this.url);
        // Both dates use -1 as the null marker, written in the same order the Parcel constructor
        // reads them.
        dest.writeLong(this.boxTimestamp != null ? this.boxTimestamp.getTime() : -1);
        dest.writeLong(this.gcmReceivedTimestamp != null ? this.gcmReceivedTimestamp.getTime() : -1);
    }

    /**
     * The full constructor; the address goes through the superclass formatter before the other
     * fields are set.
     */
    public BoxMessage(String macAddress, int id, int eventId, int priority, String message, String messageUrl,
            Date boxTimestamp, Date gcmTimestamp) {
        super(macAddress);
        this.messageId = id;
        this.priority = priority;
        this.message = message;
        this.url = messageUrl;
        this.boxTimestamp = boxTimestamp;
        this.gcmReceivedTimestamp = gcmTimestamp;
        this.eventId = eventId;
    }

    /**
     * Leaves priority at 0 and url at null.
     */
    public BoxMessage(String macAddress, int id, int eventId, String message, Date boxTimestamp, Date gcmTimestamp) {
        super(macAddress);
        this.messageId = id;
        this.eventId = eventId;
        this.message = message;
        this.boxTimestamp = boxTimestamp;
        this.gcmReceivedTimestamp = gcmTimestamp;
    }

    /**
     * mMacA is assigned directly rather than through setMacAddress, so the parcelled value is
     * restored without being formatted again.
     */
    protected BoxMessage(Parcel in) {
        this.mMacA = in.readString();
        this.messageId = in.readInt();
        this.eventId = in.readInt();
        this.priority = in.readInt();
        this.message = in.readString();
        this.url = in.readString();
        long tmpBoxTimestamp = in.readLong();
        this.boxTimestamp = tmpBoxTimestamp == -1 ? null : new Date(tmpBoxTimestamp);
        long tmpGcmReceivedTimestamp = in.readLong();
        this.gcmReceivedTimestamp = tmpGcmReceivedTimestamp == -1 ? null : new Date(tmpGcmReceivedTimestamp);
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BoxMessage> CREATOR = new Parcelable.Creator<BoxMessage>() {
        @Override
        public BoxMessage createFromParcel(Parcel source) {
            return new BoxMessage(source);
        }

        @Override
        public BoxMessage[] newArray(int size) {
            return new BoxMessage[size];
        }
    };
}
