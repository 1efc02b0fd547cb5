/*
 * Carries a box's guest Wi-Fi name, on/off flag and two password forms across Android components
 * as a Parcel. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: flag, ssid, password, secure password.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of a box's guest Wi-Fi settings. It is referenced from the TelbeVia table
 * through its mac column.
 */
public class GuestWifiInfo extends BaseMacAModel implements Parcelable {

    String ssid;
    boolean enabled;
    String password;
    SecureString securePassword;

    public GuestWifiInfo() {
    }

    public static final Parcelable.Creator<GuestWifiInfo> CREATOR
            = new Parcelable.Creator<GuestWifiInfo>() {
        @Override
        public GuestWifiInfo createFromParcel(Parcel in) {
            return new GuestWifiInfo(in);
        }

        @Override
        public GuestWifiInfo[] newArray(int size) {
            return new GuestWifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, 1 for true and 0 for false, because it must match
        // the byte the parcel constructor reads first.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(ssid);
        dest.writeString(password);
        dest.writeParcelable(securePassword, 0);
    }

    public GuestWifiInfo(Parcel from) {
        // Only the byte 1 restores true; any other byte leaves enabled false.
        this.enabled = from.readByte() == 1;
        this.ssid = from.readString();
        this.password = from.readString();
        this.securePassword = from.readParcelable(SecureString.class.getClassLoader());
    }
}
