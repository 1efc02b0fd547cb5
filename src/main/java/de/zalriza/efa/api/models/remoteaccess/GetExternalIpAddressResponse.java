/*
 * Maps the reply that carries the box's external IPv4 address and ignores any other element.
 */
package de.zalriza.efa.api.models.remoteaccess;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The box's external IPv4 address.
 */
@Root(name = "GetExternalIPAddressResponse", strict = false)
public class GetExternalIpAddressResponse {

    /**
     * Initialized so that a reply without this element yields a string, not null.
     */
    @Element(name = "NewExternalIPAddress", required = false)
    private String externalIpAddress = "";

    public String getExternalIpAddress() {
        return externalIpAddress;
    }
}
