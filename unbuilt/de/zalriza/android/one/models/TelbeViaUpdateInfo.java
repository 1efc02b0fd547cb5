/*
 * Holds one update record for a device identified by macA: the offered version name, an info URL,
 * a timestamp, whether the update was applied, and a legacy feature-set text.
 * TelbeViaUpdateInfo_Table reads and writes the package-private fields directly, including
 * databaseId, which no accessor here exposes apart from toString. enableUpdateButton is UI state
 * only: it is excluded from XML serialization, it has no table column, and every constructor sets
 * it to true.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Transient;

public class TelbeViaUpdateInfo extends b_2 implements Parcelable
{
    public static final Creator<TelbeViaUpdateInfo> CREATOR = new Creator<TelbeViaUpdateInfo>() {
        public TelbeViaUpdateInfo createFromParcel(final Parcel parcel) {
            return new TelbeViaUpdateInfo(parcel);
        }
        
        public TelbeViaUpdateInfo[] newArray(final int size) {
            return new TelbeViaUpdateInfo[size];
        }
    };
    @Transient
    boolean enableUpdateButton;
    @Deprecated
    String featureSet;
    /**
     * Stays 0 until the table adapter stores the generated row id; the adapter treats any value of
     * 0 or below as not yet saved.
     */
    int databaseId;
    boolean isUpdated;
    String infoUrl;
    String macA;
    Date timestamp;
    String versionName;
    
    public TelbeViaUpdateInfo() {
        this.enableUpdateButton = true;
    }
    
    /**
     * Stamps the record with the current time at the moment it is created.
     */
    public TelbeViaUpdateInfo(final String macA, final String versionName) {
        this.enableUpdateButton = true;
        this.timestamp = Calendar.getInstance().getTime();
        this.macA = macA;
        this.versionName = versionName;
    }
    
    private TelbeViaUpdateInfo(final Parcel parcel) {
        this.enableUpdateButton = true;
    }
    
    public int describeContents() {
        return 0;
    }
    
    @Deprecated
    public String getFeatureSet() {
        if (this.featureSet == null) {
            return null;
        }
        // Truncates to at most 1000 characters before the one-for-one character swap, so the
        // result never exceeds 1000 characters; a 1500-character text yields its first 1000.
        return this.featureSet.substring(0, Math.min(this.featureSet.length(), 1000)).replace("\u0095", "\u2022");
    }
    
    public String getInfoUrl() {
        return this.infoUrl;
    }
    
    public String getMacA() {
        return this.macA;
    }
    
    public Date getTimestamp() {
        return this.timestamp;
    }
    
    public String getVersionName() {
        return this.versionName;
    }
    
    public boolean isUpdateButtonEnabled() {
        return this.enableUpdateButton;
    }
    
    public boolean isUpdated() {
        return this.isUpdated;
    }
    
    /**
     * The change is one-way within this class, since nothing here clears the flag; only a row read
     * back by the table can set it to false again.
     */
    public void markUpdated() {
        this.isUpdated = true;
    }
    
    public void setInfoUrl(final String infoUrl) {
        this.infoUrl = infoUrl;
    }
    
    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setUpdateButtonEnabled(final boolean enableUpdateButton) {
        this.enableUpdateButton = enableUpdateButton;
    }
    
    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }
    
    public String toString() {
        return "TelbeViaUpdateInfo{mId=" + this.databaseId + ", mTimestamp=" + this.timestamp + ", mMacA='" + this.macA + '\'' + ", mVersionName='" + this.versionName + '\'' + ", mNewVersionFeatureSet='" + this.featureSet + '\'' + ", mIsUpdated=" + this.isUpdated + "} " + super.toString();
    }
    
    public void writeToParcel(final Parcel parcel, final int flags) {
    }
}
