/*
 * Holds a pair of strings, a MAC address and a number, that can be written to a Parcel and read
 * back. writeToParcel and the Parcel constructor use the same order, address first, and CREATOR
 * builds instances through that constructor. Both fields have package access, so the table class
 * in this package reads and sets them directly.
 */
package de.zalriza.android.one.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import z9.b_2;

public class FilteredTimelineNumber extends b_2 implements Parcelable {
    String macAddress;
    String number;

    public FilteredTimelineNumber(String macAddress, String number) {
        this.macAddress = macAddress;
        this.number = number;
    }

    @Override
    public String toString() {
        // Only the hash of the number is printed, not its digits. A null number, for example on
        // objects made by the no-argument constructor, prints as 0.
        return "FilteredTimelineNumber" +
               "{macA='" + macAddress + '\'' +
               ", number=hash:'" + (number == null ? 0 : number.hashCode()) + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(number);
    }

    /**
     * Leaves both fields null until they are set, as the table class's t does from a cursor.
     */
    public FilteredTimelineNumber() {
    }

    protected FilteredTimelineNumber(Parcel in) {
        macAddress = in.readString();
        number = in.readString();
    }

    public static final Parcelable.Creator<FilteredTimelineNumber> CREATOR = new Parcelable.Creator<FilteredTimelineNumber>() {
        @Override
        public FilteredTimelineNumber createFromParcel(Parcel source) {
            return new FilteredTimelineNumber(source);
        }

        @Override
        public FilteredTimelineNumber[] newArray(int size) {
            return new FilteredTimelineNumber[size];
        }
    };

    public String getNumber() {
        return number;
    }
}
