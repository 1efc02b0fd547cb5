/*
 * Describes one UPnP device seen on the network by urn, udn, location and label, plus a
 * description and a property map that are attached later. Two objects count as the same device
 * when isSameAs agrees. mergeFrom and setDescription update a device that is seen again,
 * refreshing its last-seen time and adopting a udn only when it had none. BoxInfo relies on equals
 * to keep its device list free of duplicates.
 */
package de.zalriza.efa.api.models.finder;

import de.zalriza.efa.core.soap.scpd.SoapDesc;

import java.net.URL;
import java.util.HashMap;

import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;

/**
 * FRITZ!Box UPnP Device
 */
public class UpnpDevice {

    /**
     * Stays null until setDescription or mergeFrom supplies one; until then the name, manufacturer
     * and model getters return an empty string and the mesh check returns false.
     */
    private SoapDesc soapDesc = null;
    private boolean active = false;
    private String udn;
    private String urn;
    private URL location;
    private String label;
    /**
     * Milliseconds since the epoch, set at creation and again on every refresh.
     */
    private long lastSeen;
    /**
     * Stays null until a non-null value is first stored, and the copy constructor also leaves it
     * null when the source map is empty.
     */
    private HashMap<String, Object> properties;


    public UpnpDevice(String urn, String udn, URL location, String label) {
        Preconditions.checkNotNull(location,"location");
        this.udn = udn;
        this.urn = urn;
        this.location = location;
        this.label = label;
        this.lastSeen = System.currentTimeMillis();
    }

    /**
     * copy constructor
     */
    public UpnpDevice(UpnpDevice upnpDevice) {
        // The description object and the location are shared with the source, but the property map
        // gets its own HashMap, so setProperty on the copy does not reach the source.
        Preconditions.checkNotNull(upnpDevice,"upnpDevice");
        udn = upnpDevice.udn;
        urn = upnpDevice.urn;
        location = upnpDevice.location;
        label = upnpDevice.label;
        lastSeen = upnpDevice.lastSeen;
        soapDesc = upnpDevice.soapDesc;
        active = upnpDevice.active;
        if (upnpDevice.properties != null && !upnpDevice.properties.isEmpty()) {
            properties = new HashMap<>(upnpDevice.properties);
        }
    }

    /**
     * An existing udn is never replaced; a new one is adopted only when the current udn is null or
     * empty.
     */
    private synchronized void refresh(String newUdn) {
        lastSeen = System.currentTimeMillis();
        if (!StringUtils.isNullOrEmpty(newUdn) && StringUtils.isNullOrEmpty(udn)) {
            udn = newUdn;
        }
    }

    public boolean isActive() {
        return active;
    }

    public Object getProperty(String key) {
        Preconditions.checkNotEmpty(key,"key");
        return properties != null ? properties.get(key) : null;
    }

    public String getFriendlyName() {
        return soapDesc != null ? soapDesc.device.friendlyName : "";
    }

    public URL getLocation() {
        return location;
    }

    public String getManufacturer() {
        return soapDesc != null ? soapDesc.device.manufacturer : "";
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj ||
                (obj != null && getClass().equals(obj.getClass()) && isSameAs((UpnpDevice) obj));
    }

    public String getModelName() {
        return soapDesc != null ? soapDesc.device.modelName : "";
    }

    public String getLabel() {
        return label;
    }

    public synchronized long getLastSeen() {
        return lastSeen;
    }

    @Override
    public int hashCode() {
        // Combines only the urn and the location text and leaves out udn, which isSameAs compares
        // only when both sides have one.
        int result = 17;
        result = 37 * result + urn.hashCode();
        result = 37 * result + location.toString().hashCode();
        return result;
    }

    public String getUdn() {
        return udn;
    }

    public String getUrn() {
        return urn;
    }

    /**
     * The urn must match. When both sides have a udn, differing non-empty locations reject and
     * otherwise the udns decide, so the same urn and udn at two different locations is not the
     * same device. When either side lacks a udn, equal location text decides.
     */
    protected boolean isSameAs(UpnpDevice device) {
        if (!urn.equals(device.urn)) {
            return false;
        }
        String url1 = location.toString();
        String url2 = device.location.toString();
        if (!StringUtils.isNullOrEmpty(udn) && !StringUtils.isNullOrEmpty(device.udn)) {
            // both devices have udn's, so they are equal
            // if location is the same or empty
            if (!StringUtils.isNullOrEmpty(url1) && !StringUtils.isNullOrEmpty(url2)) {
                if (!url1.equals(url2)) {
                    return false;
                }
            }
            return udn.equals(device.udn);
        } else {
            // only urn and location is set (we do not have udn)
            return url1.equals(url2);
        }
    }

    /**
     * An absent description or an unknown mesh flag both read as false.
     */
    public boolean isMeshSetProduct() {
        if (soapDesc != null) {
            final Boolean val = soapDesc.device.meshSetProduct;
            if (val != null) {
                return val;
            }
        }
        // special condition, we didn't know yet
        return false;
    }

    public boolean hasService(String urn) {
        return soapDesc != null && soapDesc.getService(urn) != null;
    }

    /**
     * A null value removes the key; when no map exists yet, a null value returns without creating
     * one.
     */
    public void setProperty(String key, Object value) {
        Preconditions.checkNotEmpty(key,"key");
        if (properties == null) {
            if (value == null) return;
            properties = new HashMap<>();
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Keeps this device's own label and description and only fills gaps from the other, besides
     * updating lastSeen and possibly the udn; BoxInfo.addDevice calls it on the new object with
     * the device being replaced.
     */
    public synchronized void mergeFrom(UpnpDevice otherUpnpDevice) {
        refresh(otherUpnpDevice.udn);
        if (StringUtils.isNullOrEmpty(label) && !StringUtils.isNullOrEmpty(otherUpnpDevice.label)) {
            label = otherUpnpDevice.label;
        }
        if (soapDesc == null) {
            soapDesc = otherUpnpDevice.soapDesc;
        }
    }

    /**
     * Unlike mergeFrom, this always replaces the current description; desc must be non-null
     * because its device UDN is read first.
     */
    public synchronized void setDescription(SoapDesc desc) {
        refresh(desc.device.UDN);

        soapDesc = desc;
    }

    @Override
    public String toString() {
        return "UpnpDevice{urn:" + urn + ", udn:" + udn + ", location:" + location + "}";
    }
}
