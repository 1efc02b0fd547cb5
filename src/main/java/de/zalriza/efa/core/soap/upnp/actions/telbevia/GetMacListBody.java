package de.zalriza.efa.core.soap.upnp.actions.telbevia;

import org.simpleframework.xml.Root;


/**
 * Asks for the MAC address list of the box.
 */
@Root(name = "GetMaclist")
public class GetMacListBody {
}
