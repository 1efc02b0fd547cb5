/*
 * Concrete device model built from an API device by fromEfaDevice, which copies the scalar fields
 * and converts each optional part through that part's fromApiModel. getSmartHomeType picks a type
 * code from whichever parts are present, and SmartHomeBase.getPosition then uses that code. The
 * device also presents itself as a timeline entry, titled by its name, with the product name as
 * subtitle and no image. Parcel handling is entirely the base class's, so a device round-trips
 * through CREATOR carrying exactly the base fields.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.timeline.model.TimelineItem;
import de.zalriza.fundamentals.timeline.model.TimelineEvent;

@SuppressWarnings("unused")
public class SmartHomeDevice extends SmartHomeBase implements Parcelable, de.zalriza.android.one.smarthome.models.interfaces.Switchable,
        de.zalriza.android.one.smarthome.models.interfaces.Measurable, de.zalriza.android.one.smarthome.models.interfaces.Heatable, TimelineItem {

    /**
     * Rebuilds devices through the protected Parcel constructor, which reads only the base fields.
     * SmartHomeGroup and SmartHomeList use this creator for their device lists.
     */
    public static final Creator<SmartHomeDevice> CREATOR = new Creator<SmartHomeDevice>() {
        @Override public SmartHomeDevice createFromParcel(Parcel in) {
            return new SmartHomeDevice(in);
        }

        @Override public SmartHomeDevice[] newArray(int size) {
            return new SmartHomeDevice[size];
        }
    };

    /**
     * A null API device yields null. macA, position and updatedAt are not set here and keep their
     * defaults.
     */
    public static SmartHomeDevice fromEfaDevice(de.zalriza.efa.api.models.smarthome.SmartHomeDevice apiDevice) {
        if (apiDevice == null) {
            return null;
        }
        SmartHomeDevice smartHomeDevice = new SmartHomeDevice();
        smartHomeDevice.id = apiDevice.getId();
        smartHomeDevice.identifier = apiDevice.getIdentifier();
        smartHomeDevice.firmware = apiDevice.getFirmware();
        smartHomeDevice.functionBitmask = apiDevice.getFunctionBitmask();
        smartHomeDevice.manufacturer = apiDevice.getManufacturer();
        smartHomeDevice.name = apiDevice.getName();
        smartHomeDevice.present = apiDevice.getPresent();
        smartHomeDevice.productName = apiDevice.getProductName();
        smartHomeDevice.smartHomeTemperature = SHTemperature.fromApiModel(apiDevice.getTemperature());
        smartHomeDevice.smartHomePowerMeter = SHPowerMeter.fromApiModel(apiDevice.getPowerMeter());
        smartHomeDevice.smartHomeHkr = SHHKR.fromApiModel(apiDevice.getHkr());
        smartHomeDevice.smartHomeSwitch = SHSwitch.fromApiModel(apiDevice.getSwitch());
        smartHomeDevice.unitInfo = EtsiUnitInfo.fromApiModel(apiDevice.getEtsiUnitInfo());
        smartHomeDevice.alert = Alert.fromApiModel(apiDevice.getAlert());

        return smartHomeDevice;
    }

    @Override
    public int getSmartHomeType() {
        // The checks run in priority order, so a device with both a switch and a temperature part
        // is type 10. Type 14 is reached only when none of the four parts exists and the product
        // name matches. 1337 is the fallback, and getPosition pins both 14 and 1337 to position
        // 100.
        if (hasSwitch()) {
            return 10;
        } else if (hasHkr()) {
            return 11;
        } else if (hasUnitInfo()) {
            return 12;
        } else if (hasTemperature()) {
            return 13;
        } else if (isFritzDect500()) {
            return 14;
        }
        return 1337;
    }

    @Override public TimelineEvent.EventType getType() {
        return TimelineEvent.EventType.DECT;
    }

    public SmartHomeDevice() {

    }

    @Override public String getImagePath() {
        // No image path is offered to the timeline, which matches hasImage returning false.
        return null;
    }

    @Override public String getSubtitle() {
        return getProductName();
    }

    @Override public boolean hasImage() {
        return false;
    }

    @Override public String getTitle() {
        return getName();
    }

    @Override public String toString() {
        return "SmartHomeDevice{" +
                "present=" + present +
                ", name='" + name + '\'' +
                ", smartHomeSwitch=" + smartHomeSwitch +
                ", smartHomePowerMeter=" + smartHomePowerMeter +
                ", smartHomeTemperature=" + smartHomeTemperature +
                ", smartHomeHkr=" + smartHomeHkr +
                "} " + super.toString();
    }

    @Override public int describeContents() {
        return super.describeContents();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected SmartHomeDevice(Parcel in) {
        super(in);
    }
}
