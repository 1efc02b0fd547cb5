/*
 * Parcelable model of a NAS login: a username and a password, each wrapped in SecureString, plus
 * the macAddress field inherited from BaseMacAModel. The getters unwrap through
 * SecureString.safeToStringQuietly, and the setters wrap each new value.
 */
package de.zalriza.android.one.nas.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.models.BaseMacAModel;
import de.zalriza.android.one.models.SecureString;
import de.zalriza.android.fundamentals.utils.StringUtils;

public class NASCredentials extends BaseMacAModel implements Parcelable {

    SecureString username;

    SecureString password;

    public NASCredentials() {

    }

    public String getPassword() {
        return SecureString.safeToStringQuietly(password);
    }

    public String getUsername() {
        return SecureString.safeToStringQuietly(username);
    }

    /**
     * Each call wraps the argument in a new SecureString, which replaces the previous object
     * instead of changing it.
     */
    public void setPassword(final String password) {
        this.password = new SecureString(password);
    }

    public void setUsername(final String username) {
        // fall back to the default FTP user when no name is given
        if (StringUtils.isEmpty(username)) {
            this.username = new SecureString("ftpuser");
        } else {
            this.username = new SecureString(username);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The write order is username, password, macAddress. The Parcel constructor reads in this
        // same order, so any added field must take the same position on both sides.
        dest.writeParcelable(this.username, flags);
        dest.writeParcelable(this.password, flags);
        dest.writeString(this.macAddress);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them. It passes SecureString's class
     * loader so the nested Parcelables can be rebuilt.
     */
    protected NASCredentials(final Parcel in) {
        this.username = in.readParcelable(SecureString.class.getClassLoader());
        this.password = in.readParcelable(SecureString.class.getClassLoader());
        this.macAddress = in.readString();
    }

    public static final Parcelable.Creator<NASCredentials> CREATOR = new Parcelable.Creator<NASCredentials>() {
        @Override
        public NASCredentials createFromParcel(final Parcel source) {
            return new NASCredentials(source);
        }

        @Override
        public NASCredentials[] newArray(final int size) {
            return new NASCredentials[size];
        }
    };
}
