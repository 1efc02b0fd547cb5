/*
 * Holds one app-instance registration as a Gson-mapped record that can also be passed between
 * Android components as a Parcelable. Callers fill it through chained setters, each returning
 * this, and read the registration state back through the timestamp and the two refresh checks.
 * writeToParcel and the private Parcel constructor must handle the same eleven fields in the same
 * order, because the parcel carries no field names.
 */
package de.zalriza.android.acm.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

/**
 * Definition of an AppInstance on ACM.
 */
public class AcmAppInstance implements Parcelable {

    @SerializedName("secret")
    private String secret = null;

    @SerializedName("cryptalgos")
    private String cryptAlgorithms = null;

    @SerializedName("osVendor")
    private int osVendor;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("tokenType")
    private int tokenType;

    @SerializedName("appToken")
    private String appToken = null;

    @SerializedName("bundleId")
    private String bundleId = null;

    @SerializedName("instanceId")
    private String instanceId = null;

    @SerializedName("projectId")
    private String projectId = null;

    /**
     * When the registration was last refreshed (ms); 0 when it never was.
     */
    @SerializedName("timestamp")
    private long timestamp = 0L;

    /**
     * Set while a refresh of the registration is owed, after one failed.
     */
    @SerializedName("refreshNeeded")
    private boolean refreshNeeded = false;

    /**
     * Days after which a registration is refreshed.
     */
    private static final long REFRESH_PERIOD_DAYS = 30;

    /**
     * Sets vendor and token type to 0 and the OS version to the running device's API level as
     * text, for example "33" on an API 33 device; every other field keeps its null, 0 or false
     * initial value until a setter or JSON value replaces it.
     */
    public AcmAppInstance() {
        this.osVendor = 0;
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.tokenType = 0;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getSecret() {
        return this.secret;
    }

    public int getTokenType() {
        return this.tokenType;
    }

    public AcmAppInstance setAppToken(final String appToken) {
        this.appToken = appToken;
        return this;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public AcmAppInstance setInstanceId(final String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public AcmAppInstance setProjectId(final String projectId) {
        this.projectId = projectId;
        return this;
    }

    public AcmAppInstance setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AcmAppInstance setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public AcmAppInstance setRefreshNeeded(final boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
        return this;
    }

    /**
     * True while a refresh is owed after a failed one.
     */
    public boolean isStale() {
        return refreshNeeded;
    }

    /**
     * True when the registration is due for a refresh: one is owed, or the last one is older than
     * the refresh period.
     */
    public boolean isActive() {
        // Worked example: the period is 30 days, or 2,592,000,000 ms. With timestamp still 0 the
        // difference is the whole current epoch time, so an instance that was never refreshed is
        // always due. A timestamp from 31 days ago gives about 2,678,400,000 ms and returns true,
        // while one from 29 days ago returns false unless refreshNeeded is set. A timestamp in the
        // future makes the difference negative, so then only refreshNeeded can make this true.
        return refreshNeeded
                || System.currentTimeMillis() - timestamp > TimeUnit.DAYS.toMillis(REFRESH_PERIOD_DAYS);
    }

    public AcmAppInstance setBundleId(final String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public AcmAppInstance setCryptAlgorithms(final String cryptAlgos) {
        this.cryptAlgorithms = cryptAlgos;
        return this;
    }

    public AcmAppInstance setSecret(final String secret) {
        this.secret = secret;
        return this;
    }

    @Override
    public String toString() {
        return "AcmAppInstance{"
                + "secret='" + secret + '\''
                + ", cryptAlgorithms='" + cryptAlgorithms + '\''
                + ", osVendor='" + osVendor + '\''
                + ", osVersion='" + osVersion + '\''
                + ", appTokenType='" + tokenType + '\''
                + ", appToken='" + appToken + '\''
                + ", bundleId='" + bundleId + '\''
                + '}';
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written in declaration order; any string may be null, since
        // Parcel.writeString records null and readString gives it back as null.
        dest.writeString(secret);
        dest.writeString(cryptAlgorithms);
        dest.writeInt(osVendor);
        dest.writeString(osVersion);
        dest.writeInt(tokenType);
        dest.writeString(appToken);
        dest.writeString(bundleId);
        dest.writeString(instanceId);
        dest.writeString(projectId);
        dest.writeLong(timestamp);
        // The boolean goes out as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        dest.writeInt(refreshNeeded ? 1 : 0);
    }


    /**
     * Reached through CREATOR; reads the fields back in exactly the order writeToParcel wrote
     * them, so a new field must go in at the same position in both methods.
     */
    private AcmAppInstance(final Parcel in) {
        this.secret = in.readString();
        this.cryptAlgorithms = in.readString();
        this.osVendor = in.readInt();
        this.osVersion = in.readString();
        this.tokenType = in.readInt();
        this.appToken = in.readString();
        this.bundleId = in.readString();
        this.instanceId = in.readString();
        this.projectId = in.readString();
        this.timestamp = in.readLong();
        this.refreshNeeded = in.readInt() != 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel, so its
     * name and type must stay as they are.
     */
    public static final Creator<AcmAppInstance> CREATOR = new Creator<AcmAppInstance>() {
        @Override
        public AcmAppInstance createFromParcel(final Parcel in) {
            return new AcmAppInstance(in);
        }

        @Override
        public AcmAppInstance[] newArray(final int size) {
            return new AcmAppInstance[size];
        }
    };
}
