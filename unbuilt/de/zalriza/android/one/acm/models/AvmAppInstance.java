/*
 * Deprecated app-instance record that extends b_2 and can be parceled. The secret and the app
 * token are held as SecureString, are package-private and have no getters or setters here; they
 * are filled by JSON mapping or from a parcel. toString prints a fixed placeholder for both of
 * them instead of their values.
 */
package de.zalriza.android.one.acm.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.zalriza.android.one.models.SecureString;

@Deprecated
public class AvmAppInstance extends com.raizlabs.android.dbflow.structure.b_2 implements Parcelable {

    @SerializedName("secret")
    SecureString secret;
    @SerializedName("cryptalgos")
    private String cryptAlgorithms;
    @SerializedName("osVendor")
    private int osVendor;
    /**
     * Starts as an empty string rather than null, so toString and the parcel carry "" until a
     * setter or JSON value replaces it.
     */
    @SerializedName("osVersion")
    private String osVersion = "";
    @SerializedName("tokenType")
    private int tokenType;
    @SerializedName("appToken")
    SecureString appToken;
    @SerializedName("bundleId")
    private String bundleId;



    public AvmAppInstance() {
        super();
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getCryptAlgorithms() {
        return cryptAlgorithms;
    }

    public int getOsVendor() {
        return osVendor;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setBundleId(final String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCryptAlgorithms(final String cryptAlgorithms) {
        this.cryptAlgorithms = cryptAlgorithms;
    }

    public void setOsVendor(final int osVendor) {
        this.osVendor = osVendor;
    }

    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }

    public void setTokenType(final int tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toString() {
        return "AvmAppInstance{"
                + "secret='SECRET'"
                + ", cryptAlgorithms='" + cryptAlgorithms + '\''
                + ", osVendor=" + osVendor
                + ", osVersion='" + osVersion + '\''
                + ", tokenType=" + tokenType
                + ", appToken='SECRET'"
                + ", bundleId='" + bundleId + '\''
                + "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable compiles here only because SecureString is itself Parcelable; the parcel
        // records the concrete class along with the value so that the reader can recreate it.
        dest.writeParcelable(this.secret, flags);
        dest.writeString(this.cryptAlgorithms);
        dest.writeInt(this.osVendor);
        dest.writeString(this.osVersion);
        dest.writeInt(this.tokenType);
        dest.writeParcelable(this.appToken, flags);
        dest.writeString(this.bundleId);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The SecureString class loader
     * is passed so that the class recorded for each secure value can be resolved.
     */
    protected AvmAppInstance(final Parcel in) {
        this.secret = in.readParcelable(SecureString.class.getClassLoader());
        this.cryptAlgorithms = in.readString();
        this.osVendor = in.readInt();
        this.osVersion = in.readString();
        this.tokenType = in.readInt();
        this.appToken = in.readParcelable(SecureString.class.getClassLoader());
        this.bundleId = in.readString();
    }

    /**
     * Public static field that Android looks up by name to rebuild instances from a parcel.
     */
    public static final Creator<AvmAppInstance> CREATOR = new Creator<AvmAppInstance>() {
        @Override
        public AvmAppInstance createFromParcel(final Parcel source) {
            return new AvmAppInstance(source);
        }

        @Override
        public AvmAppInstance[] newArray(final int size) {
            return new AvmAppInstance[size];
        }
    };
}
