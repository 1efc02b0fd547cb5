/*
 * Holds login data for a box's root account: host, user and password wrapped in SecureString, a
 * port, and a few flags, with the MAC key kept in BaseMacAModel. Setters wrap plain strings into
 * new SecureString instances, and getters unwrap them through SecureString.safeToStringQuietly.
 * The shorter constructors fill defaults from a host or a BoxInfo URL: user dslf-config, empty
 * password, port 49000, autoLogin off.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps all credential related data of the box - to be stored in our database.
 * The credentials in this case refer to the root account (generally dslf-config).
 */
public class RootCredentials extends BaseMacAModel implements Parcelable {

    /**
     * Has no setter and is set only through the five-argument constructor; the no-arg and Parcel
     * constructors leave it false.
     */
    boolean autoLogin = false;

    String host;

    SecureString user;

    SecureString password;

    boolean anonymousLogin;

    int localPort;

    /**
     * Boxed, so it may be null. RootCredentials_Table passes it through booleanConverter only when
     * it is non-null.
     */
    Boolean hasInternetPermission;

    boolean authFlag;


    public RootCredentials() {
    }

    public Boolean getHasInternetPermission() {
        return hasInternetPermission;
    }

    public String getHost2() {
        return host;
    }

    public String getPassword() {
        return SecureString.safeToStringQuietly(password);
    }

    public int getPortOrDefault(boolean useLocalPort) {
        // When the flag is true, the result is the stored localPort. When it is false, the result
        // is always 49000, whatever localPort holds; this is the same number the one-argument
        // constructor stores.
        return useLocalPort ? localPort : 49000;
    }

    public String getUser() {
        return SecureString.safeToStringQuietly(user);
    }

    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAnonymousLogin(boolean anonymousLogin) {
        this.anonymousLogin = anonymousLogin;
    }

    public void setAuthFlag(boolean authFlag) {
        this.authFlag = authFlag;
    }

    public void setHasInternetPermission(Boolean hasInternetPermission) {
        this.hasInternetPermission = hasInternetPermission;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = new SecureString(password);
    }

    public void setLocalPort(int port) {
        this.localPort = port;
    }

    public void setUser(String user) {
        this.user = new SecureString(user);
    }

    public String toString() {
        // The password appears as the fixed text SECRET, while user is printed through its
        // SecureString's own toString.
        return "RootCredentials{" +
                "host='" + host + '\'' +
                ", user='" + user + '\'' +
                ", password='" + "SECRET" + '\'' +
                ", isAnonymousLogin=" + anonymousLogin +
                ", localPort=" + localPort +
                "} "
                + super.toString();
    }

    public static final Parcelable.Creator<RootCredentials> CREATOR = new Parcelable.Creator<RootCredentials>() {
        public RootCredentials createFromParcel(Parcel source) {
            return new RootCredentials(source);
        }

        public RootCredentials[] newArray(int size) {
            return new RootCredentials[size];
        }
    };

    public RootCredentials(final BoxInfo other) {
        // Uses only the host part of other.getUrl().
        this(other.getUrl().getHost());
    }

    public RootCredentials(String host) {
        this(host, "dslf-config", "", 49000, false);
    }


    public RootCredentials(String host, String user, String password, int port, boolean autoLogin) {
        this.host = host;
        this.user = new SecureString(user);
        this.password = new SecureString(password);
        this.localPort = port;
        this.autoLogin = autoLogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only host, user, password, anonymousLogin and localPort, and the Parcel
        // constructor reads them back in this order. After a round trip, autoLogin and authFlag
        // are false and hasInternetPermission is null; macAddress is not written at all.
        dest.writeString(this.host);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.password, flags);
        dest.writeByte(this.anonymousLogin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.localPort);
    }

    protected RootCredentials(Parcel in) {
        this.host = in.readString();
        // SecureString's class loader is passed so that the nested Parcelable can be re-created.
        this.user = in.readParcelable(SecureString.class.getClassLoader());
        this.password = in.readParcelable(SecureString.class.getClassLoader());
        this.anonymousLogin = in.readByte() != 0;
        this.localPort = in.readInt();
    }
}
