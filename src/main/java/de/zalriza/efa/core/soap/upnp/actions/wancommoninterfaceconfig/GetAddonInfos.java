package de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig;

import org.simpleframework.xml.Root;


/**
 * Asks for the traffic counters of the internet link.
 */
@Root(name = "GetAddonInfos")
public class GetAddonInfos {
}
