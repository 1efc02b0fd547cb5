/*
 * Maps the box's remote info reply onto fields and ignores any element it does not name, because
 * strict is off. Every element is optional, so a missing string stays null and a missing number
 * stays 0. The two flags arrive as integers, and their getters turn them into booleans.
 */
package de.zalriza.efa.api.models.appregistration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How an app reaches the box from the internet: its external addresses, remote access port and
 * names.
 */
@Root(name = "GetAppRemoteInfoResponse", strict = false)
public class RemoteAccessSummaryResponse {

    @Element(name = "NewSubnetMask", required = false)
    private String subnetMask;

    @Element(name = "NewIPAddress", required = false)
    private String ipAddress;

    @Element(name = "NewExternalIPAddress", required = false)
    private String externalIpAddress;

    @Element(name = "NewExternalIPv6Address", required = false)
    private String externalIpV6Address;

    /**
     * isDdnsEnabled treats only 1 as enabled; 0, a missing element or any other number reads as
     * disabled.
     */
    @Element(name = "NewRemoteAccessDDNSEnabled", required = false)
    private int ddnsEnabled;

    @Element(name = "NewRemoteAccessDDNSDomain", required = false)
    private String ddnsDomain;

    /**
     * isBranoLiaEnabled reads this with the same rule: 1 is true, anything else false.
     */
    @Element(name = "NewBranoLiaEnabled", required = false)
    private int branoLiaEnabled;

    @Element(name = "NewBranoLiaDynDNSName", required = false)
    private String branoLiaDynDnsName;

    /**
     * Stays 0 when the reply has no port, so a caller cannot tell a missing port from a reported
     * 0.
     */
    @Element(name = "NewRemoteAccessPort", required = false)
    private int remoteAccessPort;

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getExternalIpAddress() {
        return externalIpAddress;
    }

    public String getExternalIpV6Address() {
        return externalIpV6Address;
    }

    public void setExternalIpV6Address(String externalIpV6Address) {
        this.externalIpV6Address = externalIpV6Address;
    }

    public boolean isDdnsEnabled() {
        return ddnsEnabled == 1;
    }

    public String getDdnsDomain() {
        return ddnsDomain;
    }

    public boolean isBranoLiaEnabled() {
        return branoLiaEnabled == 1;
    }

    public String getBranoLiaDynDnsName() {
        return branoLiaDynDnsName;
    }

    public int getRemoteAccessPort() {
        return remoteAccessPort;
    }
}
