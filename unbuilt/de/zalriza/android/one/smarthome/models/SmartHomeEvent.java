/*
 * Stand-alone parcelable record of one actor state at a point in time, keyed by ain, with a
 * display name, macA, photo path and group flag. It is filled either through the seven-argument
 * constructor or through setters. It can be passed through a Parcel via CREATOR, whose constructor
 * reads the fields in the order writeToParcel writes them.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

@SuppressWarnings("unused")
public class SmartHomeEvent extends com.raizlabs.android.dbflow.structure.BaseModel implements Parcelable {
    /**
     * No setter assigns this. The seven-argument constructor leaves it at 0, and only the Parcel
     * constructor sets it.
     */
    int id;
    String ain;
    Date timestamp;
    int actorState;
    String macA;
    String name;
    String roundPhotoPath;
    boolean isGroup = false;

    public int getActorState() {
        return actorState;
    }

    public String getAin() {
        return ain;
    }

    @SuppressWarnings("unused")
    public String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    public String getRoundPhotoPath() {
        return roundPhotoPath;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public SmartHomeEvent() {
    }

    public void setActorState(int m_actorState) {
        this.actorState = m_actorState;
    }

    public void setTimestamp(Date m_actorTimestamp) {
        this.timestamp = m_actorTimestamp;
    }

    public void setAin(String ain) {
        this.ain = ain;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    @SuppressWarnings("unused")
    public void setMacA(String m_macA) {
        this.macA = m_macA;
    }

    public void setName(String m_name) {
        this.name = m_name;
    }

    public void setRoundPhotoPath(String m_roundPhotoPath) {
        this.roundPhotoPath = m_roundPhotoPath;
    }

    @Override public String toString() {
        return "SmartHomeEvent{" +
                "id=" + id +
                ", ain='" + ain + '\'' +
                ", mActorTimestamp=" + timestamp +
                ", mActorState=" + actorState +
                ", mMacA='" + macA + '\'' +
                ", name='" + name + '\'' +
                ", roundPhotoPath='" + roundPhotoPath + '\'' +
                ", isGroup=" + isGroup +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.ain);
        // A null timestamp is written as -1, which the Parcel constructor turns back into null;
        // any other date is written as its epoch milliseconds.
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
        dest.writeInt(this.actorState);
        dest.writeString(this.macA);
        dest.writeString(this.name);
        dest.writeString(this.roundPhotoPath);
        // Stored as byte 1 or 0; the reader accepts only exactly 1 as true.
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
    }

    /**
     * Any difference in order from writeToParcel would misread every field that follows.
     */
    protected SmartHomeEvent(Parcel in) {
        this.id = in.readInt();
        this.ain = in.readString();
        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
        this.actorState = in.readInt();
        this.macA = in.readString();
        this.name = in.readString();
        this.roundPhotoPath = in.readString();
        this.isGroup = in.readByte() == 1;
    }

    /**
     * Sets every field except id.
     */
    public SmartHomeEvent(String ain, Date timestamp, int actorState, String macA, String name, String roundPhotoPath, boolean isGroup) {
        this.ain = ain;
        this.timestamp = timestamp;
        this.actorState = actorState;
        this.macA = macA;
        this.name = name;
        this.roundPhotoPath = roundPhotoPath;
        this.isGroup = isGroup;
    }

    public static final Creator<SmartHomeEvent> CREATOR = new Creator<SmartHomeEvent>() {
        @Override public SmartHomeEvent createFromParcel(Parcel in) {
            return new SmartHomeEvent(in);
        }

        @Override public SmartHomeEvent[] newArray(int size) {
            return new SmartHomeEvent[size];
        }
    };
}
