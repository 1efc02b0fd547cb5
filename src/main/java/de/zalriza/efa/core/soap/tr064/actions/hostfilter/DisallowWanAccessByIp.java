/*
 * Request body for DisallowWANAccessByIP, pairing an IPv4 address with a disallow flag.
 */
package de.zalriza.efa.core.soap.tr064.actions.hostfilter;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DisallowWANAccessByIP", strict = false)
public class DisallowWanAccessByIp {
    @Element(name = "NewIPv4Address")
    private String ipv4Address;

    @Element(name = "NewDisallow")
    private int disallow;

    public DisallowWanAccessByIp(final String ipv4Address, final boolean disallowed) {
        this.ipv4Address = ipv4Address;
        // The NewDisallow element is an int field, so the boolean goes through BoolIntConverter
        // first.
        this.disallow = BoolIntConverter.booleanToInt(disallowed);
    }
}
