/*
 * Maps the box's DDNS info reply; elements it does not name are ignored because strict is off.
 */
package de.zalriza.efa.api.models.remoteaccess;

import app.vpn.util.BoolIntConverter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The box's dynamic DNS settings.
 */
@Root(name = "GetDDNSInfoResponse", strict = false)
public class GetDdnsInfoResponse {

    /**
     * This is the only required element, so a reply without NewEnabled makes Simple fail the parse
     * instead of leaving 0. isEnabled passes the raw integer to BoolIntConverter.
     */
    @Element(name = "NewEnabled")
    private int enabled;

    @Element(name = "NewProviderName", required = false)
    private String providerName;

    /**
     * Exposed as getHost, although the element is the domain.
     */
    @Element(name = "NewDomain", required = false)
    private String host;

    @Element(name = "NewStatusIPv4", required = false)
    private String statusIpv4;

    @Element(name = "NewUsername", required = false)
    private String username;

    public boolean isEnabled() {
        return BoolIntConverter.intToBoolean(enabled);
    }

    public String getHost() {
        return host;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getStatusIpv4() {
        return statusIpv4;
    }
}
