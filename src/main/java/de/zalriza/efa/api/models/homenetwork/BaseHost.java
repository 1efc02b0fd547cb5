/*
 * Holds the host fields that parsed host responses share: IP and MAC address, an active flag kept
 * as the raw int from the XML, host name and interface type, all mapped by Simple XML. The fields
 * are package-private, so subclasses and HostItem in this package read them directly. The copy
 * constructor lets a subclass start from a host that has already been parsed.
 */
package de.zalriza.efa.api.models.homenetwork;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseHost {

    @Element(name = "NewIPAddress", required = false)
    String ipAddress;

    @Element(name = "NewMACAddress", required = false)
    String macAddress;

    /**
     * This is the only element here without required=false, so Simple XML rejects a response that
     * lacks it.
     */
    @Element(name = "NewActive")
    int active;

    @Element(name = "NewHostName", required = false)
    String hostName;

    @Element(name = "NewInterfaceType", required = false)
    String interfaceType;

    public BaseHost() {
    }

    public BaseHost(BaseHost baseHost) {
        // A null argument throws a NullPointerException here, before any field is copied.
        Intrinsics.checkNotNullParameter(baseHost, "baseHost");

        this.ipAddress = baseHost.ipAddress;
        this.macAddress = baseHost.macAddress;
        this.active = baseHost.active;
        this.hostName = baseHost.hostName;
        this.interfaceType = baseHost.interfaceType;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getInterfaceType() {
        return this.interfaceType;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * The stored int is converted to a boolean through BoolIntConverter; the raw value itself is
     * never exposed.
     */
    public boolean isActive() {
        return BoolIntConverter.intToBoolean(this.active);
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String toString() {
        return "BaseHost{ipAddress='" + this.ipAddress + '\'' + ", macAddress='" + this.macAddress + '\'' + ", active=" + this.active + ", hostName='" + this.hostName + '\'' + ", interfaceType='" + this.interfaceType + '\'' + '}';
    }

}
