/*
 * A device in the home network, built either from a HostItem or from a DectDevice, stored through
 * DBFlow, passed between components as a Parcelable and shown on the timeline through
 * TimelineDevice. The classifiers getDeviceType, getIconResources, getNetworkDeviceCards and
 * getType each inspect interfaceType ("802.11", "Ethernet", "HomePlug"), the dectDevice flag,
 * modelName prefixes and the MAC vendor, each in its own order of precedence. Only eight fields
 * travel through a parcel, so the other fields are back at their defaults after unparceling.
 */
package de.zalriza.android.one.homenetwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.timeline.model.TimelineDevice;
import de.zalriza.android.one.utils.FirmwareUtils;
import de.zalriza.android.one.utils.MacAddressNormalizer;
import de.zalriza.efa.api.models.UpdateState;
import de.zalriza.efa.api.models.dect.DectDevice;
import de.zalriza.efa.api.models.homenetwork.HostItem;
import de.zalriza.fundamentals.timeline.model.DeviceTimelineEntry;
import de.zalriza.fundamentals.util.DeviceIcons;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.util.mac.MacVendor;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public class HomeDevice extends com.raizlabs.android.dbflow.structure.BaseModel implements Parcelable, TimelineDevice {

    /**
     * Delegates to the Parcel constructor, which restores only what writeToParcel wrote.
     */
    public static final Creator<HomeDevice> CREATOR = new Creator<HomeDevice>() {
        @Override
        public HomeDevice createFromParcel(Parcel source) {
            return new HomeDevice(source);
        }

        @Override
        public HomeDevice[] newArray(int size) {
            return new HomeDevice[size];
        }
    };

    public int deviceId;

    @Deprecated
    public int legacyId;

    /**
     * The classifiers compare this with literal-first equals, so a null copied from a HostItem is
     * harmless and falls through to the DECT or unknown branches.
     */
    public String interfaceType = "";

    public boolean active = false;

    public String name;

    public String macAddress;

    public String ipAddress;

    public String updateInfo;

    public String updateInfoUrl;

    public String serviceUrl;

    /**
     * Treated as Mbit/s: getNetworkDeviceCards uses the Mbit unit unless the value reaches 1000.
     */
    public long speed;

    /**
     * Narrowed to int when the Lan card is built.
     */
    public long port;

    public boolean dectDevice;

    /**
     * Returned by getMacA and compared with the normalized macAddress in isMacMatching.
     */
    public String peerMac;

    public boolean guest;

    public boolean meshed;

    public String modelName;

    public String firmwareVersion;

    public boolean updateAvailable;

    public UpdateState updateSuccessful;

    /**
     * Converts Mbit/s to Gbit/s, so 2500 becomes 2.5.
     */
    private Double getSpeedInGbit() {
        return (double) speed / 1000d;
    }

    /**
     * The threshold is inclusive: 1000 counts as gigabit and is shown as 1 Gbit.
     */
    private boolean isGigabitSpeed() {
        return speed >= 1000L;
    }

    /**
     * A device counts as meshable only when it is not yet meshed, is an AVM device and has a
     * non-null firmware string that passes FirmwareUtils' range check.
     */
    private boolean isMeshable() {
        return firmwareVersion != null && !meshed && isAvmDevice() && FirmwareUtils.Version.isInRange(firmwareVersion, 6, 93);
    }

    /**
     * Formats the speed first, then picks at most one card; an empty list means no branch matched.
     * The Fon check must come before the general DECT check because Fon devices also have
     * dectDevice set. The interface types match case-sensitively here, unlike in getDeviceType.
     * For example, 2500 with a "0.#" format gives "2.5" Gbit, and 100 gives "100" Mbit.
     */
    public List<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection> getNetworkDeviceCards(DecimalFormat decimalFormat) {
        // The local speed is the display string and shadows the numeric field of the same name.
        String speed = String.valueOf(this.speed);
        de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.SpeedUnit speedSuffix = de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.SpeedUnit.Mbit;
        if (isGigabitSpeed()) {
            speed = decimalFormat.format(getSpeedInGbit());
            speedSuffix = de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.SpeedUnit.Gbit;
        }
        if (isFritzFon()) {
            return Collections.<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection>singletonList(new de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.Fon());
        } else if (isDect()) {
            return Collections.<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection>singletonList(new de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.Dect());
        } else if ("802.11".equals(interfaceType)) {
            return Collections.<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection>singletonList(new de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.Wifi(speed, "", false, speedSuffix, isAvmDevice()));
        } else if ("Ethernet".equals(interfaceType)) {
            return Collections.<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection>singletonList(new de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.Lan((int) port, speed, speedSuffix, isAvmDevice()));
        } else if ("HomePlug".equals(interfaceType)) {
            return Collections.<de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection>singletonList(new de.zalriza.android.adc.networkdevicecard.NetworkDeviceConnection.Powerline());
        }
        return Collections.emptyList();
    }

    /**
     * The branches are checked in order and the first match wins: main box, meshed, meshable, AVM
     * MAC, guest, then the interface types, then Fon and DECT. hasNonDectMac keeps DECT devices
     * out of the LAN, WiFi and PLC branches, so they reach FON or DECT. A meshed AVM device
     * reports MESHED_DEVICE, never AVM_DEVICE.
     */
    public DeviceType getDeviceType(boolean isMainBox) {
        if (isMainBox) {
            return DeviceType.MAIN_BOX;
        } else if (meshed) {
            return DeviceType.MESHED_DEVICE;
        } else if (isMeshable()) {
            return DeviceType.MESHABLE_DEVICE;
        } else if (MacVendor.isAvm(getMacAddress())) {
            return DeviceType.AVM_DEVICE;
        } else if (isGuest()) {
            return DeviceType.GUEST;
        } else if (hasNonDectMac() && "Ethernet".equalsIgnoreCase(interfaceType)) {
            return DeviceType.LAN;
        } else if (hasNonDectMac() && "802.11".equalsIgnoreCase(interfaceType)) {
            return DeviceType.WIFI;
        } else if (hasNonDectMac() && "HomePlug".equalsIgnoreCase(interfaceType)) {
            return DeviceType.PLC;
        } else if (isFritzFon()) {
            return DeviceType.FON;
        } else if (isDect()) {
            return DeviceType.DECT;
        } else {
            return DeviceType.UNKNOWN;
        }
    }

    /**
     * Turns a null or empty MAC into "", so MacVendor.isAvm never receives null;
     * getDeviceMacAddress returns the raw value instead.
     */
    public String getMacAddress() {
        return StringUtils.isNullOrEmpty(macAddress) ? "" : macAddress;
    }

    /**
     * Returns a pair of drawable and tint color. The tint is null for the main box, AVM and guest
     * icons, and the whole result is null when no branch matches. The main box icon comes from the
     * vendor string, and AVM devices take theirs from modelName.
     */
    public Pair<Integer, Integer> getIconResources(boolean isMainBox, String vendor) {
        if (isMainBox) {
            return new Pair<>(DeviceIcons.Resolver.getIconResId(vendor, DeviceIcons.Style.COLORED_MEDIUM_NO_PADDING), null);
        } else if (MacVendor.isAvm(getMacAddress())) {
            return new Pair<>(DeviceIcons.Resolver.getIconResId(modelName, DeviceIcons.Style.COLORED_MEDIUM_NO_PADDING), null);
        } else if (guest) {
            return new Pair<>(R.drawable.ic_suitcase, null);
        } else if ("802.11".equals(interfaceType)) {
            return new Pair<>(R.drawable.ic_technology_wifi, R.color.s3_turtle_green);
        } else if ("Ethernet".equals(interfaceType)) {
            return new Pair<>(R.drawable.ic_technology_lan, R.color.s3_turtle_green);
        } else if ("HomePlug".equals(interfaceType)) {
            return new Pair<>(R.drawable.ic_technology_powerline, R.color.s3_turtle_green);
        } else if (isFritzFon()) {
            return new Pair<>(R.drawable.ic_technology_phone, R.color.s3_turtle_green);
        } else if (isDect()) {
            return new Pair<>(R.drawable.ic_technology_smart_home, R.color.s3_turtle_green);
        } else {
            return null;
        }
    }

    /**
     * A DECT device carries no MAC, so its vendor is judged by the FRITZ!DECT model prefix; every
     * other device is judged by its MAC vendor.
     */
    public boolean isAvmDevice() {
        if (dectDevice) {
            return isFritzDect();
        } else {
            return MacVendor.isAvm(getMacAddress());
        }
    }

    public boolean isDect() {
        return dectDevice;
    }

    /**
     * Matches "fritz" anywhere in the lower-cased model name, so it is looser than the prefix
     * checks below.
     */
    public boolean isTelbeVia() {
        return dectDevice && !StringUtils.isNullOrEmpty(modelName) && modelName.toLowerCase().contains("fritz");
    }

    @Override
    public String getDeviceMacAddress() {
        return macAddress;
    }

    /**
     * The prefix is case-sensitive, and a null modelName gives false.
     */
    public boolean isFritzDect() {
        return dectDevice && modelName != null && modelName.startsWith("FRITZ!DECT");
    }

    public boolean isFritzFon() {
        return dectDevice && modelName != null && modelName.startsWith("FRITZ!Fon");
    }

    @Override
    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Only the own MAC is normalized, so peerMac must already be in normalized form to match; a
     * null or empty MAC gives false.
     */
    public boolean isMacMatching() {
        if (!StringUtils.isNullOrEmpty(macAddress)) {
            String normalizedMac = MacAddressNormalizer.normalize(this.macAddress);
            return StringUtils.areEqual(normalizedMac, this.peerMac);
        }
        return false;
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    /**
     * False for DECT devices and for any device without a MAC.
     */
    public boolean hasNonDectMac() {
        return !dectDevice && !StringUtils.isNullOrEmpty(macAddress);
    }

    public HomeDevice() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: active as an int, guest and meshed as
     * bytes. Both methods must change together.
     */
    public HomeDevice(Parcel in) {
        macAddress = in.readString();
        ipAddress = in.readString();
        interfaceType = in.readString();
        active = in.readInt() != 0;
        name = in.readString();
        guest = in.readByte() != 0;
        meshed = in.readByte() != 0;
        firmwareVersion = in.readString();
    }

    /**
     * For host items meshed is always false and firmwareVersion is always "", a null serviceUrl
     * becomes "", and dectDevice stays false.
     */
    public HomeDevice(HostItem hostItem,
                      String peerMac) {
        this.peerMac = peerMac;
        name = hostItem.getName();
        updateInfoUrl = hostItem.getUpdateInfoUrl();
        interfaceType = hostItem.getInterfaceType();
        ipAddress = hostItem.getIpAddress();
        macAddress = hostItem.getMacAddress();
        updateSuccessful = hostItem.getUpdateState();
        modelName = hostItem.getModelName();
        speed = hostItem.getSpeed();
        serviceUrl = hostItem.getServiceUrl() != null ? hostItem.getServiceUrl() : "";
        port = hostItem.getPort();
        active = hostItem.isActive();
        guest = hostItem.isGuest();
        meshed = false;
        firmwareVersion = "";
    }

    /**
     * The parameter shadows the field, hence this.dectDevice. macAddress stays null and
     * interfaceType stays "", so the classifiers take their DECT branches.
     */
    public HomeDevice(DectDevice dectDevice,
                      String peerMac) {
        this.peerMac = peerMac;
        this.dectDevice = true;
        active = dectDevice.isActive();
        name = dectDevice.getName();
        modelName = dectDevice.getModelName();
        updateAvailable = dectDevice.isUpdateAvailable();
        updateSuccessful = dectDevice.getUpdateState();
        updateInfo = dectDevice.getUpdateInfo();
    }

    @Override
    public boolean isGuest() {
        return guest;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names; for example, peerMac appears as mMacA.
        return "HomeDevice{"
                + "mId=" + deviceId
                + ", mInterfaceType='" + interfaceType + '\''
                + ", mActive=" + active
                + ", mName='" + name + '\''
                + ", mModelName='" + modelName + '\''
                + ", firmwareVersion='" + firmwareVersion + '\''
                + ", mUpdateAvailable=" + updateAvailable
                + ", mUpdateSuccessfulString=" + updateSuccessful
                + ", mMACAddress='" + macAddress + '\''
                + ", mIPAddress='" + ipAddress + '\''
                + ", mUpdateInfo='" + updateInfo + '\''
                + ", mUpdateInfoUrl='" + updateInfoUrl + '\''
                + ", mServiceUrl='" + serviceUrl + '\''
                + ", mSpeed=" + speed
                + ", mPort=" + port
                + ", mIsDectDevice=" + dectDevice
                + ", mMacA='" + peerMac + '\''
                + ", mIsGuest=" + guest
                + ", isMeshed=" + meshed
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor. Fields such as modelName, speed, port,
        // peerMac and dectDevice are not written.
        dest.writeString(macAddress);
        dest.writeString(ipAddress);
        dest.writeString(interfaceType);
        dest.writeInt(active ? 1 : 0);
        dest.writeString(name);
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeByte((byte) (meshed ? 1 : 0));
        dest.writeString(firmwareVersion);
    }

    @Override
    public String getMacA() {
        return peerMac;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * This mirrors the tail of getDeviceType but uses isFritzDect instead of isDect, so a DECT
     * device whose model has neither prefix maps to UNDEFINED.
     */
    @Override
    public DeviceTimelineEntry.ConnectionType getType() {
        if (hasNonDectMac() && "Ethernet".equalsIgnoreCase(interfaceType)) {
            return DeviceTimelineEntry.ConnectionType.LAN;
        } else if (hasNonDectMac() && "802.11".equalsIgnoreCase(interfaceType)) {
            return DeviceTimelineEntry.ConnectionType.WIFI;
        } else if (hasNonDectMac() && "HomePlug".equalsIgnoreCase(interfaceType)) {
            return DeviceTimelineEntry.ConnectionType.POWERLINE;
        } else if (isFritzFon()) {
            return DeviceTimelineEntry.ConnectionType.FON;
        } else if (isFritzDect()) {
            return DeviceTimelineEntry.ConnectionType.DECT;
        } else {
            return DeviceTimelineEntry.ConnectionType.UNDEFINED;
        }
    }

}
