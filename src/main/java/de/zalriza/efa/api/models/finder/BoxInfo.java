/*
 * Groups the UPnP devices found for one box and answers questions about that box by scanning the
 * device list: product name, host, model type, gateway presence, and the mesh and setup flags.
 * Devices enter through addDevice, which folds an equal device already held into the new object so
 * the list holds no duplicates, and they leave through removeDevice. Most readers lock on the
 * instance while walking the list. copy builds an independent list of copied devices. The
 * JasonBoxInfo details and the nullable box flag travel alongside and are set from outside.
 */
package de.zalriza.efa.api.models.finder;

import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.vpn.util.BoolIntConverter;

import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;

/**
 * Represents information about a FRITZ!Box
 */
public class BoxInfo {

    /**
     * Order matters here: getHost, getModelType and the gateway lookups use the first match, and
     * addDevice moves a replaced device to the end.
     */
    private ArrayList<UpnpDevice> devices = new ArrayList<>();

    private JasonBoxInfo boxInfo = null;


    public enum ModelType {
        BOX,
        POWERLINE,
        REPEATER,
        SMART_GATEWAY
    }

    /**
     * Null means not yet decided; copy passes the same Boolean object on.
     */
    private Boolean boxFlag = null;

    /**
     * Splits only on single spaces and compares whole words case-insensitively, so the marker word
     * with punctuation attached does not count; null or empty input gives false.
     */
    private static boolean containsAvmWord(String s) {
        if (!StringUtils.isNullOrEmpty(s)) {
            String[] words = s.split(" ");
            for (String w : words) {
                if (w.compareToIgnoreCase("AVM") == 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Prefers the dslforum gateway URN and falls back to the upnp-org one only when no dslforum
     * gateway exists. It takes the first gateway's friendly name, or its model name when the
     * friendly name is empty, and returns an empty string when neither URN matches.
     */
    private String getDeviceName() {
        UpnpDevice[] gateways = getDevicesByUrn("urn:dslforum-org:device:InternetGatewayDevice:1");
        if (gateways == null) {
            gateways = getDevicesByUrn("urn:schemas-upnp-org:device:InternetGatewayDevice:1");
        }
        if (gateways != null && gateways.length > 0) {
            String name = gateways[0].getFriendlyName();
            if (StringUtils.isNullOrEmpty(name)) {
                return gateways[0].getModelName();
            }
            return name;
        }
        return "";
    }

    /**
     * Each device is rebuilt with the UpnpDevice copy constructor, so adding or removing devices
     * on either box does not affect the other. The Boolean flag is immutable and can be shared.
     */
    public synchronized BoxInfo copy() {
        BoxInfo boxCopy = new BoxInfo();
        for (UpnpDevice d : devices) {
            boxCopy.devices.add(new UpnpDevice(d));
        }
        if (boxInfo != null) {
            boxCopy.boxInfo = new JasonBoxInfo(boxInfo);
        }
        boxCopy.setBoxFlag(boxFlag);
        return boxCopy;
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    /**
     * Returns null, not an empty array, when nothing matches, which is why every caller tests for
     * null; urn must be non-null because equals is called on it.
     */
    public synchronized UpnpDevice[] getDevicesByUrn(String urn) {
        ArrayList<UpnpDevice> probUpnpDevices = new ArrayList<>();
        for (UpnpDevice device : devices) {
            if (urn.equals(device.getUrn())) {
                probUpnpDevices.add(device);
            }
        }
        return probUpnpDevices.isEmpty() ? null
                : probUpnpDevices.toArray(new UpnpDevice[probUpnpDevices.size()]);
    }

    /**
     * The gateway description is tried first. Only when it yields nothing is the label of a device
     * parsed, and as a last resort that same device's udn is used.
     */
    public String getProductName() {
        String name = getDeviceName();
        if (!StringUtils.isNullOrEmpty(name)) {
            return name;
        }
        // no name from the description, so extract it from the label itself

        String label = null;
        String udn = null;

        // firstly get the label and udn
        synchronized (this) {
            // Label and udn are taken from the same device, the first one whose label is non-null.
            for (UpnpDevice d : devices) {
                label = d.getLabel();
                if (label != null) {
                    udn = d.getUdn();
                    break;
                }
            }
        }

        if (!StringUtils.isNullOrEmpty(label)) {
            try {
                // A label without "upnp/" in any case is used only when it starts with the marker
                // word and a space, keeping everything after its first three characters, trimmed.
                int idx = label.toLowerCase(Locale.US).indexOf("upnp/");
                if (idx < 0) {
                    if (label.startsWith("AVM ")) {
                        name = label.substring(3).trim();
                    }
                } else {
                    // With "upnp/" present, the name starts five characters past the space-wrapped
                    // marker that follows it and ends at the last space if that lies further on;
                    // for example, a label ending "<marker> X 100 2.0" gives "X 100", while one
                    // ending "<marker> X100" gives "X100".
                    idx = label.indexOf(" AVM ", idx);
                    if (idx > 0) {
                        idx += 5;
                        // cut off the last word, if any
                        int idx2 = label.lastIndexOf(' ');
                        if (idx2 > idx) {
                            name = label.substring(idx, idx2).trim();
                        } else {
                            name = label.substring(idx).trim();
                        }
                    }
                }
            } catch (Exception e) {
                // Any parsing exception clears the name so the udn fallback below can still apply.
                name = "";
            }
        }
        if (StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(udn)) {
            name = udn; // fall back to the udn as name
        }
        return name;
    }

    /**
     * Returns the host of the first device that has a location, or an empty string when the list
     * is empty.
     */
    public synchronized String getHost() {
        for (UpnpDevice otherUpnpDevice : devices) {
            URL otherLoc = otherUpnpDevice.getLocation();
            if (otherLoc != null) {
                return otherLoc.getHost();
            }
        }
        return "";
    }

    public JasonBoxInfo getBoxInfo() {
        return boxInfo;
    }

    /**
     * The first device in list order whose model name contains one of the words decides, and
     * within one name "powerline" is tested before "repeater" and then "gateway"; for example, "X
     * Repeater 1200" gives REPEATER.
     */
    public synchronized ModelType getModelType() {
        for (UpnpDevice d : devices) {
            String modelName = d.getModelName().toLowerCase();
            if (modelName.contains("powerline")) {
                return ModelType.POWERLINE;
            } else if (modelName.contains("repeater")) {
                return ModelType.REPEATER;
            } else if (modelName.contains("gateway")) {
                return ModelType.SMART_GATEWAY;
            }
        }
        // all other devices will be handled like a FRITZ!Box
        return ModelType.BOX;
    }

    public UpnpDevice[] getGatewayDevices() {
        return getDevicesByUrn("urn:dslforum-org:device:InternetGatewayDevice:1");
    }

    /**
     * Uses UpnpDevice.equals, so a distinct object with the same urn and location, and the same
     * udn when both have one, counts as contained.
     */
    public boolean containsDevice(UpnpDevice aDevice) {
        synchronized (this) {
            for (UpnpDevice device : devices) {
                if (device.equals(aDevice)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @deprecated implemented in BoxFeature */
    @Deprecated
    public boolean hasFeature(BoxFeature feature) {
        return feature.isSatisfiedBy(this);
    }

    public boolean hasUpnpGateway() {
        return getDevicesByUrn("urn:schemas-upnp-org:device:InternetGatewayDevice:1") != null;
    }
    public boolean hasDslforumGateway() {
        return getDevicesByUrn("urn:dslforum-org:device:InternetGatewayDevice:1") != null;
    }
    public boolean hasDevices() {
        return getDeviceCount() > 0;
    }
    public Boolean getBoxFlag() {
        return boxFlag;
    }
    /**
     * Also true for a device without a description, as long as its label carries the marker word.
     */
    public boolean hasAvmDevice() {
        synchronized (this) {
            for (UpnpDevice d : devices) {
                if (containsAvmWord(d.getManufacturer()) || containsAvmWord(d.getLabel())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Only the first dslforum gateway is consulted; the result is false when there is no such
     * gateway or its mesh flag is unknown.
     */
    public synchronized boolean isMeshSet() {
        UpnpDevice[] devices = getGatewayDevices();
        if (devices != null && devices.length > 0) {
            return devices[0].isMeshSetProduct();
        }
        return false;
    }
    /**
     * Tri-state result: null when there is no dslforum gateway or the property is missing or not
     * an Integer, otherwise the converted value.
     */
    public Boolean getSetupAssistantStatus() {
        UpnpDevice[] devices = getGatewayDevices();
        if (devices != null && devices.length > 0) {
            final Object val = devices[0].getProperty("SetupAssistantStatus");
            if (val instanceof Integer) {
                return BoolIntConverter.intToBoolean((Integer) val);
            }
        }
        return null;
    }
    public synchronized boolean removeDevice(UpnpDevice aDevice) {
        return devices.remove(aDevice);
    }
    public synchronized void addDevice(UpnpDevice aDevice) {
        Preconditions.checkNotNull(aDevice, "device");

        // check identity for fast operation without loosing upnp device configuration
        for (Iterator<UpnpDevice> iter = devices.iterator(); iter.hasNext(); ) {
            UpnpDevice device = iter.next();
            if (device == aDevice) {
                return;
            }
            if (aDevice.equals(device)) {

                // replace the equal device, keeping its data in the new one
                aDevice.mergeFrom(device);
                iter.remove();
                // Because every addition passes through this check, at most one equal device can
                // exist, so the scan can stop here.
                break;
            }
        }
        devices.add(aDevice);
    }
    public void setBoxFlag(Boolean aValue) {
        boxFlag = aValue;
    }

    public void setBoxInfo(JasonBoxInfo newValue) {
        boxInfo = newValue;
    }
}
