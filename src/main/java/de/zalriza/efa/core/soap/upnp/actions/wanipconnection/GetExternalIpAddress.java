package de.zalriza.efa.core.soap.upnp.actions.wanipconnection;

import org.simpleframework.xml.Root;


/**
 * Asks for the external IPv4 address.
 */
@Root(name = "GetExternalIPAddress")
public class GetExternalIpAddress {
}
