/*
 * Holds the state shared by smart home devices and groups: identity, presence, function bitmask,
 * descriptive strings, list position and the optional switch, power meter, temperature, SHHKR,
 * unit info and alert parts. Subclasses fill these fields directly from API models and supply
 * getSmartHomeType, which getPosition uses to pin some types to a fixed slot. The same field set
 * drives equals, hashCode and the parcel format. writeToParcel and the Parcel constructor must
 * keep the same order, and subclasses append their own fields after it. refreshIdentifierHashes
 * gives each attached part an id taken from the identifier's hash, so it needs a non-null
 * identifier.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.utils.BitmaskUtils;

/**
 * Fields are package-private so subclasses and their factory methods in this package can assign
 * them directly. With the no-argument constructor, both boolean flags start true and name starts
 * as an empty string; the Parcel constructor overwrites all of them.
 */
public abstract class SmartHomeBase extends com.raizlabs.android.dbflow.structure.BaseModel implements Parcelable {
    String identifier;
    int id;
    /**
     * A value of 1 means present. setAbsent only ever writes 0 or 1, but values copied from the
     * API are kept as they come, and isPresent treats anything other than 1 as not present.
     */
    int present;
    int functionBitmask;
    String firmware;
    String manufacturer;
    String productName;
    @Deprecated String roundPhotoPath;
    @Deprecated String rectPhotoPath;
    String macA;
    long updatedAt;
    @Deprecated boolean notifyOnChange = true;
    @Deprecated boolean isVisibleInTimeline = true;
    /**
     * For types 1337 and 14, getPosition ignores this value and reports 100.
     */
    int position = 0; // 0 should be default

    String name = "";

    /**
     * Each part is optional: null means the device has no such part. The has... methods and the
     * subclasses' getSmartHomeType rely on this.
     */
    SHSwitch smartHomeSwitch;
    SHPowerMeter smartHomePowerMeter;
    SHTemperature smartHomeTemperature;
    SHHKR smartHomeHkr;
    EtsiUnitInfo unitInfo;
    @Deprecated Alert alert;

    public EtsiUnitInfo getUnitInfo() {
        return unitInfo;
    }

    public int getFunctionBitmask() {
        return functionBitmask;
    }

    public abstract int getSmartHomeType();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The type comes from the subclass. For example, a device whose getSmartHomeType returns 13
     * reports its stored position, by default 0, while one returning 14 or 1337 always reports
     * 100, whatever setPosition stored.
     */
    public int getPosition() {
        int types = getSmartHomeType();
        if (types != 1337 && types != 14) {
            return position;
        } else {
            // fixed position for these types
            return 100;
        }
    }

    public int getPresent() {
        return present;
    }

    public String getProductName() {
        return productName;
    }

    @Deprecated
    public String getRoundPhotoPath() {
        return roundPhotoPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public SHHKR getHkr() {
        return smartHomeHkr;
    }

    public SHSwitch getSwitch() {
        return smartHomeSwitch;
    }

    public SHPowerMeter getPowerMeter() {
        return smartHomePowerMeter;
    }

    public SHTemperature getTemperature() {
        return smartHomeTemperature;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    @Deprecated
    public boolean hasAlert() {
        return alert != null;
    }

    public SmartHomeBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmartHomeBase)) {
            return false;
        }

        SmartHomeBase that = (SmartHomeBase) o;

        if (id != that.id) {
            return false;
        }
        if (present != that.present) {
            return false;
        }
        if (functionBitmask != that.functionBitmask) {
            return false;
        }
        if (updatedAt != that.updatedAt) {
            return false;
        }
        if (notifyOnChange != that.notifyOnChange) {
            return false;
        }
        if (isVisibleInTimeline != that.isVisibleInTimeline) {
            return false;
        }
        if (position != that.position) {
            return false;
        }
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) {
            return false;
        }
        if (firmware != null ? !firmware.equals(that.firmware) : that.firmware != null) {
            return false;
        }
        if (manufacturer != null ? !manufacturer.equals(that.manufacturer) : that.manufacturer != null) {
            return false;
        }
        if (productName != null ? !productName.equals(that.productName) : that.productName != null) {
            return false;
        }
        if (roundPhotoPath != null ? !roundPhotoPath.equals(that.roundPhotoPath) : that.roundPhotoPath != null) {
            return false;
        }
        if (rectPhotoPath != null ? !rectPhotoPath.equals(that.rectPhotoPath) : that.rectPhotoPath != null) {
            return false;
        }
        if (macA != null ? !macA.equals(that.macA) : that.macA != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (smartHomeSwitch != null ? !smartHomeSwitch.equals(that.smartHomeSwitch) : that.smartHomeSwitch != null) {
            return false;
        }
        if (smartHomePowerMeter != null ? !smartHomePowerMeter.equals(that.smartHomePowerMeter) : that.smartHomePowerMeter != null) {
            return false;
        }
        if (smartHomeTemperature != null ? !smartHomeTemperature.equals(that.smartHomeTemperature) : that.smartHomeTemperature != null) {
            return false;
        }
        if (smartHomeHkr != null ? !smartHomeHkr.equals(that.smartHomeHkr) : that.smartHomeHkr != null) {
            return false;
        }
        if (unitInfo != null ? !unitInfo.equals(that.unitInfo) : that.unitInfo != null) {
            return false;
        }
        return alert != null ? alert.equals(that.alert) : that.alert == null;
    }

    public String getMacA() {
        return macA;
    }

    public boolean hasUnitInfo() {
        return getUnitInfo() != null;
    }

    public boolean hasPowerMeter() {
        return getPowerMeter() != null;
    }

    public boolean hasSwitch() {
        return getSwitch() != null;
    }

    @Override
    public int hashCode() {
        // Standard multiply-by-31 fold over exactly the fields that equals compares; a null field
        // contributes 0.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + present;
        result = 31 * result + functionBitmask;
        result = 31 * result + (firmware != null ? firmware.hashCode() : 0);
        result = 31 * result + (manufacturer != null ? manufacturer.hashCode() : 0);
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (roundPhotoPath != null ? roundPhotoPath.hashCode() : 0);
        result = 31 * result + (rectPhotoPath != null ? rectPhotoPath.hashCode() : 0);
        result = 31 * result + (macA != null ? macA.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves. For
        // updatedAt = 4294967301 (2^32 + 5), the halves are 1 and 5, so the result is 4.
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (notifyOnChange ? 1 : 0);
        result = 31 * result + (isVisibleInTimeline ? 1 : 0);
        result = 31 * result + position;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (smartHomeSwitch != null ? smartHomeSwitch.hashCode() : 0);
        result = 31 * result + (smartHomePowerMeter != null ? smartHomePowerMeter.hashCode() : 0);
        result = 31 * result + (smartHomeTemperature != null ? smartHomeTemperature.hashCode() : 0);
        result = 31 * result + (smartHomeHkr != null ? smartHomeHkr.hashCode() : 0);
        result = 31 * result + (unitInfo != null ? unitInfo.hashCode() : 0);
        result = 31 * result + (alert != null ? alert.hashCode() : 0);
        return result;

    }

    public boolean hasTemperature() {
        return getTemperature() != null;
    }

    public boolean hasFunctionMask() {
        // True when bit 10 of functionBitmask is set, with bits counted the way BitmaskUtils
        // counts them.
        return BitmaskUtils.isBitSet(functionBitmask, 10);
    }

    public boolean isFritzDect500() {
        // Exact, case-sensitive match on the product name. A null product name gives false rather
        // than throwing, because the literal is the receiver of equals.
        return "FRITZ!DECT 500".equals(getProductName());
    }

    public boolean hasHkr() {
        return getHkr() != null;
    }

    @Deprecated
    public boolean getNotifyOnChange() {
        return notifyOnChange;
    }

    public boolean isPresent() {
        return present == 1;
    }

    public boolean hasHyphenatedIdentifier() {
        // Splits on single hyphens with the regex "(-)". split drops trailing empty strings, so
        // "12345-1" gives two parts and true, "a-b-c" gives three parts and false, and "abc-"
        // gives one part and false. Throws if identifier is null.
        return identifier.contains("-") && identifier.split("(-)").length == 2;
    }

    @Deprecated
    public boolean isVisibleInTimelineFlag() {
        return isVisibleInTimeline;
    }

    public void refreshIdentifierHashes() {
        // Every attached part gets identifier.hashCode() as its id, so all parts of one device
        // share one id and the same identifier always yields the same ids. A null identifier
        // throws before any part is touched.
        int smartHomeDeviceHashCode = identifier.hashCode();

        if (hasHkr()) {
            smartHomeHkr.setId(smartHomeDeviceHashCode);
            NextChange nextChange = smartHomeHkr.getNextChange();
            if (nextChange != null) {
                // The next change is linked through the identifier string itself, not through the
                // hash.
                nextChange.setIdentifier(identifier);
            }
        }
        if (hasTemperature()) {
            smartHomeTemperature.setId(smartHomeDeviceHashCode);
        }
        if (hasPowerMeter()) {
            smartHomePowerMeter.setId(smartHomeDeviceHashCode);
        }
        if (hasSwitch()) {
            smartHomeSwitch.setId(smartHomeDeviceHashCode);
        }
        if (hasUnitInfo()) {
            unitInfo.setId(smartHomeDeviceHashCode);
        }
        if (hasAlert()) {
            alert.setId(smartHomeDeviceHashCode);
        }
    }

    public void setAbsent(boolean isAbsent) {
        // Converts the flag to the int encoding: true stores 0 and false stores 1.
        present = isAbsent ? 0 : 1;
    }

    public void setMacA(String macA) {
        this.macA = macA;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override public String toString() {
        // Prints scalar fields only; the attached parts are not printed here, though
        // SmartHomeDevice and SmartHomeGroup add some of them in their own toString.
        return "SmartHomeBase{" +
                "identifier='" + identifier + '\'' +
                ", id=" + id +
                ", name=" + name +
                ", functionBitmask=" + functionBitmask +
                ", firmware='" + firmware + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", productName='" + productName + '\'' +
                ", roundPhotoPath='" + roundPhotoPath + '\'' +
                ", rectPhotoPath='" + rectPhotoPath + '\'' +
                ", macA='" + macA + '\'' +
                ", updatedAt=" + updatedAt +
                ", notifyOnChange=" + notifyOnChange +
                ", isVisibleInTimeline=" + isVisibleInTimeline +
                ", position=" + position +
                "} " + super.toString();
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order is the parcel format. The Parcel constructor reads in exactly this
        // sequence, and subclasses write their extra fields after this method returns, so
        // inserting or reordering a line shifts every later read.
        dest.writeString(this.identifier);
        dest.writeInt(this.id);
        dest.writeInt(this.present);
        dest.writeInt(this.functionBitmask);
        dest.writeString(this.firmware);
        dest.writeString(this.manufacturer);
        dest.writeString(this.productName);
        dest.writeString(this.roundPhotoPath);
        dest.writeString(this.rectPhotoPath);
        dest.writeString(this.macA);
        dest.writeLong(this.updatedAt);
        // Booleans are written as single bytes, 1 or 0, and read back with readByte() != 0.
        dest.writeByte(this.notifyOnChange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVisibleInTimeline ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeString(this.name);
        // writeParcelable records each part's class name before its contents, so a null part comes
        // back as null and the reader needs the matching class loader.
        dest.writeParcelable(this.smartHomeSwitch, flags);
        dest.writeParcelable(this.smartHomePowerMeter, flags);
        dest.writeParcelable(this.smartHomeTemperature, flags);
        dest.writeParcelable(this.smartHomeHkr, flags);
        dest.writeParcelable(this.unitInfo, flags);
        dest.writeParcelable(this.alert, flags);
    }

    protected SmartHomeBase(Parcel in) {
        // Must mirror writeToParcel step by step. The field initializers for name and the flags
        // run first, but every value is overwritten here.
        this.identifier = in.readString();
        this.id = in.readInt();
        this.present = in.readInt();
        this.functionBitmask = in.readInt();
        this.firmware = in.readString();
        this.manufacturer = in.readString();
        this.productName = in.readString();
        this.roundPhotoPath = in.readString();
        this.rectPhotoPath = in.readString();
        this.macA = in.readString();
        this.updatedAt = in.readLong();
        this.notifyOnChange = in.readByte() != 0;
        this.isVisibleInTimeline = in.readByte() != 0;
        this.position = in.readInt();
        this.name = in.readString();
        this.smartHomeSwitch = in.readParcelable(SHSwitch.class.getClassLoader());
        this.smartHomePowerMeter = in.readParcelable(SHPowerMeter.class.getClassLoader());
        this.smartHomeTemperature = in.readParcelable(SHTemperature.class.getClassLoader());
        this.smartHomeHkr = in.readParcelable(SHHKR.class.getClassLoader());
        this.unitInfo = in.readParcelable(EtsiUnitInfo.class.getClassLoader());
        this.alert = in.readParcelable(Alert.class.getClassLoader());
    }

}
