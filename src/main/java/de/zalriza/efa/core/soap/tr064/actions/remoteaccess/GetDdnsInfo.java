package de.zalriza.efa.core.soap.tr064.actions.remoteaccess;

import org.simpleframework.xml.Root;


/**
 * Asks for the dynamic DNS settings.
 */
@Root(name = "GetDDNSInfo")
public class GetDdnsInfo {
}
