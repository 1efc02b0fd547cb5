package de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig;

import org.simpleframework.xml.Root;


/**
 * Asks for the properties of the internet link.
 */
@Root(name = "GetCommonLinkProperties")
public class GetCommonLinkProperties {
}
