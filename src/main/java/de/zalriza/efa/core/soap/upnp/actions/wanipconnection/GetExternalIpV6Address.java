package de.zalriza.efa.core.soap.upnp.actions.wanipconnection;

import org.simpleframework.xml.Root;


/**
 * Asks for the external IPv6 address.
 */
@Root(name = "X_AVM_DE_GetExternalIPv6Address")
public class GetExternalIpV6Address {
}
