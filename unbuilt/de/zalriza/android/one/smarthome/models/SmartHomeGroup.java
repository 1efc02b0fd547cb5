/*
 * Group model that adds group info, an active flag and a member device list to the shared base
 * state. fromEfaGroup copies an API group the same way SmartHomeDevice.fromEfaDevice copies a
 * device, plus the group info part. getSmartHomeType ranks an SHHKR part ahead of a switch.
 * refreshIdentifierHashes and the parcel methods extend the base versions, appending group info,
 * the active flag and the devices after the base fields.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class SmartHomeGroup extends SmartHomeBase implements Parcelable, de.zalriza.android.one.smarthome.models.interfaces.Switchable, de.zalriza.android.one.smarthome.models.interfaces.Groupable,
        de.zalriza.android.one.smarthome.models.interfaces.Measurable, de.zalriza.android.one.smarthome.models.interfaces.Heatable {

    public static final Creator<SmartHomeGroup> CREATOR = new Creator<SmartHomeGroup>() {
        @Override
        public SmartHomeGroup createFromParcel(Parcel in) {
            return new SmartHomeGroup(in);
        }

        @Override
        public SmartHomeGroup[] newArray(int size) {
            return new SmartHomeGroup[size];
        }
    };
    /**
     * Null when the API group had no group info; hasGroupInfo tests for this.
     */
    SHGroupInfo groupInfo;
    boolean active = false;
    /**
     * fromEfaGroup does not fill this list; only setDevices and the Parcel constructor assign it,
     * so it can be null.
     */
    private List<SmartHomeDevice> devices;

    @Override public int getSmartHomeType() {
        // The order is the opposite of SmartHomeDevice: a group with both an SHHKR part and a
        // switch is type 101, not 100. A group with neither is 1337, which getPosition pins at
        // 100.
        if (hasHkr()) {
            return 101;
        } else if (hasSwitch()) {
            return 100;
        }
        return 1337;
    }

    public SmartHomeGroup() {
    }

    public static SmartHomeGroup fromEfaGroup(de.zalriza.efa.api.models.smarthome.SmartHomeGroup apiGroup) {
        if (apiGroup == null) {
            return null;
        }

        SmartHomeGroup smartHomeGroup = new SmartHomeGroup();
        smartHomeGroup.id = apiGroup.getId();
        smartHomeGroup.identifier = apiGroup.getIdentifier();
        smartHomeGroup.firmware = apiGroup.getFirmware();
        smartHomeGroup.functionBitmask = apiGroup.getFunctionBitmask();
        smartHomeGroup.manufacturer = apiGroup.getManufacturer();
        smartHomeGroup.name = apiGroup.getName();
        smartHomeGroup.present = apiGroup.getPresent();
        smartHomeGroup.productName = apiGroup.getProductName();
        smartHomeGroup.smartHomeTemperature = SHTemperature.fromApiModel(apiGroup.getTemperature());
        smartHomeGroup.smartHomePowerMeter = SHPowerMeter.fromApiModel(apiGroup.getPowerMeter());
        smartHomeGroup.smartHomeHkr = SHHKR.fromApiModel(apiGroup.getHkr());
        smartHomeGroup.smartHomeSwitch = SHSwitch.fromApiModel(apiGroup.getSwitch());
        smartHomeGroup.groupInfo = SHGroupInfo.fromApiModel(apiGroup.getGroupInfo());
        smartHomeGroup.unitInfo = EtsiUnitInfo.fromApiModel(apiGroup.getEtsiUnitInfo());
        smartHomeGroup.alert = Alert.fromApiModel(apiGroup.getAlert());

        return smartHomeGroup;
    }


    public void setDevices(List<SmartHomeDevice> devices) {
        this.devices = devices;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void refreshIdentifierHashes() {
        super.refreshIdentifierHashes();
        if (hasGroupInfo()) {
            // Group info gets the same identifier hash that super has just given the base parts.
            groupInfo.setId(identifier.hashCode());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SmartHomeGroup{" +
                "present=" + getPresent() +
                ", name='" + name + '\'' +
                ", smartHomeSwitch=" + smartHomeSwitch +
                ", mSmartHomeGroupInfo=" + groupInfo +
                "} " + super.toString();
    }

    public List<SmartHomeDevice> getDevices() {
        // Null and empty both return Collections.emptyList(), which is immutable, so callers must
        // not add to the result. A non-empty list is returned itself, not a copy.
        if (devices == null || devices.isEmpty()) {
            return Collections.emptyList();
        }
        return devices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.groupInfo, flags);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        // writeTypedList writes a length of -1 for a null list, which createTypedArrayList reads
        // back as null. The order here must match the Parcel constructor's reads after super(in).
        dest.writeTypedList(this.devices);
    }

    public SHGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public boolean hasGroupInfo() {
        return getGroupInfo() != null;
    }

    public boolean isActive() {
        return active;
    }

    protected SmartHomeGroup(Parcel in) {
        super(in);
        this.groupInfo = in.readParcelable(SHGroupInfo.class.getClassLoader());
        this.active = in.readByte() != 0;
        this.devices = in.createTypedArrayList(SmartHomeDevice.CREATOR);
    }

}
