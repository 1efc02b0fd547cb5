/*
 * Settings record that holds an identifier, a notification switch, a timeline visibility switch
 * and an optional photo path. It is persisted through the BaseModel base and passed between
 * components as a Parcel. The no-argument and identifier-only constructors delegate to the full
 * constructor with both switches true and the photo path null. Booleans travel through the Parcel
 * as the ints 1 and 0, and any non-zero value reads back as true.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SmartHomeAppSettings extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<SmartHomeAppSettings> CREATOR = new ParcelCreator();

    private String identifier;
    private boolean isNotificationEnabled;
    private boolean isVisibleInTimeline;
    private String photoPath;

    public SmartHomeAppSettings() {
        // Uses an empty identifier rather than null, so getIdentifier returns a non-null string on
        // a default instance.
        this("", true, true, null);
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }

    public final boolean hasPhotoPath() {
        String path = this.photoPath;
        // Null, empty and whitespace-only paths all count as absent; for example, " " gives false
        // and "a.jpg" gives true.
        return !(path == null || StringsKt.isBlank(path));
    }

    public final boolean isNotificationEnabled() {
        return this.isNotificationEnabled;
    }

    public final boolean isVisibleInTimeline() {
        return this.isVisibleInTimeline;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final void setNotificationEnabled(boolean enabled) {
        this.isNotificationEnabled = enabled;
    }

    public final void setPhotoPath(String path) {
        this.photoPath = path;
    }

    public final void setVisibleInTimeline(boolean visible) {
        this.isVisibleInTimeline = visible;
    }

    public SmartHomeAppSettings(String identifier) {
        this(identifier, true, true, null);
    }

    public SmartHomeAppSettings(String identifier, boolean notificationEnabled, boolean visibleInTimeline, String photoPath) {
        this.identifier = identifier;
        this.isNotificationEnabled = notificationEnabled;
        this.isVisibleInTimeline = visibleInTimeline;
        this.photoPath = photoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.identifier);
        // Stores the flag as 1 or 0, so createFromParcel must read an int at this same position.
        parcel.writeInt(this.isNotificationEnabled ? 1 : 0);
        parcel.writeInt(this.isVisibleInTimeline ? 1 : 0);
        parcel.writeString(this.photoPath);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SmartHomeAppSettings) {
                SmartHomeAppSettings smartHomeAppSettings = (SmartHomeAppSettings) obj;
                // Booleans compare with ==, and strings with the null-safe Intrinsics.areEqual, so
                // two instances whose photo paths are both null can be equal.
                if (Intrinsics.areEqual(this.identifier, smartHomeAppSettings.identifier) && this.isNotificationEnabled == smartHomeAppSettings.isNotificationEnabled && this.isVisibleInTimeline == smartHomeAppSettings.isVisibleInTimeline && Intrinsics.areEqual(this.photoPath, smartHomeAppSettings.photoPath)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String identifierValue = this.identifier;
        int photoPathHash = 0;
        // Each boolean adds 1 or 0 before the next multiply by 31; with a null identifier, both
        // flags true and a null path, the result is (31 + 1) × 31 = 992.
        int hashCode = (identifierValue != null ? identifierValue.hashCode() : 0) * 31;
        int notificationEnabled = this.isNotificationEnabled ? 1 : 0;
        int withNotification = (hashCode + notificationEnabled) * 31;
        int visibleInTimeline = this.isVisibleInTimeline ? 1 : 0;
        int withTimeline = (withNotification + visibleInTimeline) * 31;
        String path = this.photoPath;
        if (path != null) {
            photoPathHash = path.hashCode();
        }
        return withTimeline + photoPathHash;
    }

    public String toString() {
        return "SmartHomeAppSettings(identifier=" + this.identifier + ", isNotificationEnabled=" + this.isNotificationEnabled + ", isVisibleInTimeline=" + this.isVisibleInTimeline + ", photoPath=" + this.photoPath + ")";
    }

    public static final class ParcelCreator implements Parcelable.Creator<SmartHomeAppSettings> {
        @Override
        public final SmartHomeAppSettings createFromParcel(Parcel source) {
            // The two readInt calls follow writeToParcel's order: notification flag first, then
            // timeline flag.
            return new SmartHomeAppSettings(source.readString(), source.readInt() != 0, source.readInt() != 0, source.readString());
        }

        @Override
        public final SmartHomeAppSettings[] newArray(int size) {
            return new SmartHomeAppSettings[size];
        }
    }
}
