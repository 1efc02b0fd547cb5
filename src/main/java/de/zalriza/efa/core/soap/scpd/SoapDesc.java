package de.zalriza.efa.core.soap.scpd;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A device description (for example tr64desc.xml): the root device with its services and
 * embedded devices.
 */
@Root(name = "root", strict = false)
public class SoapDesc {

    @Element(name = "device")
    public Device device;

    @Root(name = "device", strict = false)
    public static class Device {

        @Element(name = "deviceType", required = false)
        public String deviceType;

        @Element(name = "friendlyName", required = false)
        public String friendlyName;

        @Element(name = "manufacturer", required = false)
        public String manufacturer;

        @Element(name = "modelName", required = false)
        public String modelName;

        @Element(name = "UDN", required = false)
        public String UDN;

        @Element(name = "meshSetProduct", required = false)
        public Boolean meshSetProduct;

        @ElementList(name = "serviceList", entry = "service", required = false)
        public List<Service> services = new ArrayList<>();

        @ElementList(name = "deviceList", entry = "device", required = false)
        public List<Device> devices = new ArrayList<>();

        /**
         * Finds this device or an embedded one by its device type, or returns null.
         */
        public Device findDevice(String type) {
            if (type == null || type.equals(deviceType)) {
                return this;
            }
            if (devices != null) {
                for (Device child : devices) {
                    Device found = child.findDevice(type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Finds a service of the given type on this device or an embedded one, or returns null.
         */
        public Service findService(String serviceType) {
            if (services != null) {
                for (Service service : services) {
                    if (serviceType.equals(service.serviceType)) {
                        return service;
                    }
                }
            }
            if (devices != null) {
                for (Device child : devices) {
                    Service found = child.findService(serviceType);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the service of the given type anywhere in the description, or null.
     */
    public Service getService(String serviceType) {
        return device == null ? null : device.findService(serviceType);
    }

    /**
     * Returns the service of the given type on the device of the given type, or null.
     */
    public Service getService(String deviceType, String serviceType) {
        Device owner = device == null ? null : device.findDevice(deviceType);
        return owner == null ? null : owner.findService(serviceType);
    }
}
