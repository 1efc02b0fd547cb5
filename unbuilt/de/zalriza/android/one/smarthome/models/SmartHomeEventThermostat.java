/*
 * Records one thermostat event: a numeric id, the device's ain, macA and name, a timestamp, a
 * window state and an optional photo path, persisted through BaseModel and parcelable. An event
 * can be built from a SmartHomeDevice, whose identifier, macA and name are copied and whose
 * radiator controller, when present, supplies the window state; -1 stands for none. Every
 * constructor ends in the seven-argument one. writeToParcel and ParcelCreator share the field
 * order id, ain, timestamp, window state, macA, name, photo path.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SmartHomeEventThermostat extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<SmartHomeEventThermostat> CREATOR = new ParcelCreator();

    private String ain;

    private String macA;

    private String name;

    private String photoPath;

    /**
     * The no-argument and device constructors set 0, while the Parcel and the seven-argument
     * constructor carry a given id.
     */
    private int thermostatId;

    private Date timestamp;

    /**
     * -1 means there is no radiator controller, as set by windowStateOf and the no-argument
     * constructor; other values come from the controller's windowState.
     */
    private int windowState;

    public static final class ParcelCreator implements Parcelable.Creator<SmartHomeEventThermostat> {
        @Override
        public final SmartHomeEventThermostat createFromParcel(Parcel source) {
            // The Date is read with readSerializable and cast, matching writeSerializable in
            // writeToParcel; the reads run in write order: int, string, Date, int, then three
            // strings.
            return new SmartHomeEventThermostat(source.readInt(), source.readString(), (Date) source.readSerializable(), source.readInt(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public final SmartHomeEventThermostat[] newArray(int size) {
            return new SmartHomeEventThermostat[size];
        }
    }

    public final String getAin() {
        return this.ain;
    }

    public final String getMacA() {
        return this.macA;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final int getThermostatId() {
        return this.thermostatId;
    }

    public final int getWindowState() {
        return this.windowState;
    }

    public final void setAin(String ain) {
        this.ain = ain;
    }

    public final void setThermostatId(int id) {
        this.thermostatId = id;
    }

    public final void setMacA(String macA) {
        this.macA = macA;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhotoPath(String path) {
        this.photoPath = path;
    }

    public final void setTimestamp(Date date) {
        this.timestamp = date;
    }

    public final void setWindowState(int state) {
        this.windowState = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.thermostatId);
        parcel.writeString(this.ain);
        // Date is Serializable, so it is written as a serialized object rather than as a long.
        parcel.writeSerializable(this.timestamp);
        parcel.writeInt(this.windowState);
        parcel.writeString(this.macA);
        parcel.writeString(this.name);
        parcel.writeString(this.photoPath);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SmartHomeEventThermostat) {
                SmartHomeEventThermostat smartHomeEventThermostat = (SmartHomeEventThermostat) obj;
                // Ints compare with ==, and the other fields with Intrinsics.areEqual, which
                // treats two nulls as equal.
                if (this.thermostatId == smartHomeEventThermostat.thermostatId && Intrinsics.areEqual(this.ain, smartHomeEventThermostat.ain) && Intrinsics.areEqual(this.timestamp, smartHomeEventThermostat.timestamp) && this.windowState == smartHomeEventThermostat.windowState && Intrinsics.areEqual(this.macA, smartHomeEventThermostat.macA) && Intrinsics.areEqual(this.name, smartHomeEventThermostat.name) && Intrinsics.areEqual(this.photoPath, smartHomeEventThermostat.photoPath)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int withId = Integer.hashCode(this.thermostatId) * 31;
        String ainValue = this.ain;
        int withAin = (withId + (ainValue != null ? ainValue.hashCode() : 0)) * 31;
        Date date = this.timestamp;
        // windowState is folded in here, between timestamp and macA, so the hash keeps the same
        // field order as equals, and Integer.hashCode returns the int itself; with id 0,
        // windowState -1 and every reference null, the steps give -31, then -961, then -29791 as
        // the result.
        int withWindowState = ((withAin + (date != null ? date.hashCode() : 0)) * 31 + Integer.hashCode(this.windowState)) * 31;
        String mac = this.macA;
        int withMacA = (withWindowState + (mac != null ? mac.hashCode() : 0)) * 31;
        String nameValue = this.name;
        int withName = (withMacA + (nameValue != null ? nameValue.hashCode() : 0)) * 31;
        String path = this.photoPath;
        return withName + (path != null ? path.hashCode() : 0);
    }

    public String toString() {
        return "SmartHomeEventThermostat(id=" + this.thermostatId + ", ain=" + this.ain + ", timestamp=" + this.timestamp + ", windowState=" + this.windowState + ", macA=" + this.macA + ", name=" + this.name + ", photoPath=" + this.photoPath + ")";
    }

    // Bit 1 of the mask selects the default id 0.
    public SmartHomeEventThermostat(int id, String ain, Date timestamp, int windowState, String macA, String name, String photoPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : id, ain, timestamp, windowState, macA, name, photoPath);
    }

    public SmartHomeEventThermostat(int id, String ain, Date timestamp, int windowState, String macA, String name, String photoPath) {
        this.thermostatId = id;
        this.ain = ain;
        this.timestamp = timestamp;
        this.windowState = windowState;
        this.macA = macA;
        this.name = name;
        this.photoPath = photoPath;
    }

    public SmartHomeEventThermostat() {
        // The timestamp is the moment of construction, window state -1 means no controller, and
        // the strings are empty rather than null.
        this(0, "", new Date(), -1, "", "", "");
    }

    public SmartHomeEventThermostat(SmartHomeDevice smartHomeDevice, Date timestamp, String photoPath) {
        // Passes mask 1, so the id argument is dropped and 0 is used; the device must be non-null,
        // because reading its identifier comes first and would throw NullPointerException.
        this(0, smartHomeDevice.identifier, timestamp, windowStateOf(smartHomeDevice), smartHomeDevice.macA, smartHomeDevice.name, photoPath, 1, null);
    }

    // Window state of the device's radiator controller, or -1 when it has none.
    private static int windowStateOf(SmartHomeDevice smartHomeDevice) {
        SHHKR hkr = smartHomeDevice.getHkr();
        return hkr != null ? hkr.windowState : -1;
    }
}
