/*
 * Simple XML mapping of an external IPv6 address reply. The address element is optional, but the
 * prefix length and both lifetimes are required, so a reply lacking any of them fails to
 * deserialize.
 */
package de.zalriza.efa.api.models.remoteaccess;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM_DE_GetExternalIPv6AddressResponse", strict = false)
public class GetExternalIpV6AddressResponse {

    /**
     * Starts as an empty string, so a reply without this element gives the getter an empty string
     * instead of null.
     */
    @Element(name = "NewExternalIPv6Address", required = false)
    private String externalIpV6Address = "";

    @Element(name = "NewPrefixLength")
    private int prefixLength;

    @Element(name = "NewValidLifetime")
    private int validLifetime;

    @Element(name = "NewPreferedLifetime")
    private int preferedLifetime;

    public String getExternalIpV6Address() {
        return externalIpV6Address;
    }

    @Override
    public String toString() {
        return "GetExternalIpV6AddressResponse{" +
                "externalIpV6Address='" + externalIpV6Address + '\'' +
                ", prefixLength=" + prefixLength +
                ", validLifetime=" + validLifetime +
                ", preferedLifetime=" + preferedLifetime +
                '}';
    }
}
