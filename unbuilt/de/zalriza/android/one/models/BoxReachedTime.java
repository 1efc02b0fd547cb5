/*
 * Records a timestamp against a box's MAC address and can be passed as a Parcel.
 * BoxReachedTime_Table uses the address as the sole key, giving at most one row per address.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class BoxReachedTime extends b_2 implements Parcelable {

    String macAddress;

    long timestamp;

    public BoxReachedTime() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "BoxReachedTime{" + "macA='" + macAddress + '\'' + ", timestamp=" + timestamp + "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddress);
        // The timestamp is a primitive long, so it needs no null marker, unlike the Date fields of
        // the other models.
        dest.writeLong(this.timestamp);
    }

    /**
     * The address is stored exactly as given; this class does not extend BaseMacAModel and does
     * not format it.
     */
    public BoxReachedTime(String macAddress, long timestamp) {
        this.macAddress = macAddress;
        this.timestamp = timestamp;
    }

    /**
     * Reads in the same order writeToParcel writes: address, then timestamp.
     */
    protected BoxReachedTime(Parcel in) {
        this.macAddress = in.readString();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<BoxReachedTime> CREATOR = new Parcelable.Creator<BoxReachedTime>() {
        @Override
        public BoxReachedTime createFromParcel(Parcel source) {
            return new BoxReachedTime(source);
        }

        @Override
        public BoxReachedTime[] newArray(int size) {
            return new BoxReachedTime[size];
        }
    };
}
