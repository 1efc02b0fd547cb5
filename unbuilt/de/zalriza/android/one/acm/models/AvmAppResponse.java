/*
 * Deprecated response record holding an app token, an address and a password, each wrapped in
 * SecureString, plus an int state. The getters unwrap the three values through
 * SecureString.safeToString with true and pass on its CorruptedSecureStringException. Parceling
 * instead flattens them to plain strings with safeToStringQuietly, and the Parcel constructor
 * wraps each string it reads back in a new SecureString.
 */
package de.zalriza.android.one.acm.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.zalriza.android.one.exceptions.CorruptedSecureStringException;
import de.zalriza.android.one.models.SecureString;

@Deprecated
public class AvmAppResponse extends com.raizlabs.android.dbflow.structure.b_2 implements Parcelable {

    @SerializedName("appToken")
    SecureString appToken;
    @SerializedName("appAvmAddress")
    SecureString appAvmAddress;
    @SerializedName("appAvmPassword")
    SecureString appAvmPassword;
    /**
     * Unlike the three secure fields, state has no SerializedName annotation, and no setter.
     */
    int state;

    public AvmAppResponse() {
        super();
    }

    public String getAppToken() throws CorruptedSecureStringException {
        return SecureString.safeToString(appToken, true);
    }

    public String getAppAvmAddress() throws CorruptedSecureStringException {
        return SecureString.safeToString(appAvmAddress, true);
    }

    public String getAppAvmPassword() throws CorruptedSecureStringException {
        return SecureString.safeToString(appAvmPassword, true);
    }

    public int getState() {
        return state;
    }

    /**
     * The only setter; it replaces the address with a new SecureString built from the given text.
     */
    public void setAppAvmAddress(final String appAvmAddress) {
        this.appAvmAddress = new SecureString(appAvmAddress);
    }


    @Override
    public String toString() {
        return "AvmAppResponse{"
                + "appToken='SECRET'"
                + ", avmAppAddress='SECRET'"
                + ", avmAppPassword='SECRET'"
                + ", state=" + state
                + "} " + super.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike AvmAppInstance, the secure values go into the parcel as strings rather than
     * Parcelables, so the reader must use readString in the same four-field order.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(SecureString.safeToStringQuietly(this.appToken));
        dest.writeString(SecureString.safeToStringQuietly(this.appAvmAddress));
        dest.writeString(SecureString.safeToStringQuietly(this.appAvmPassword));
        dest.writeInt(this.state);
    }

    protected AvmAppResponse(final Parcel in) {
        this.appToken = new SecureString(in.readString());
        this.appAvmAddress = new SecureString(in.readString());
        this.appAvmPassword = new SecureString(in.readString());
        this.state = in.readInt();
    }

    public static final Creator<AvmAppResponse> CREATOR = new Creator<AvmAppResponse>() {
        @Override
        public AvmAppResponse createFromParcel(final Parcel source) {
            return new AvmAppResponse(source);
        }

        @Override
        public AvmAppResponse[] newArray(final int size) {
            return new AvmAppResponse[size];
        }
    };
}
