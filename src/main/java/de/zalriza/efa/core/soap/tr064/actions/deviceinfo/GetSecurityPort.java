package de.zalriza.efa.core.soap.tr064.actions.deviceinfo;

import org.simpleframework.xml.Root;


/**
 * Asks for the HTTPS port of the TR-064 services.
 */
@Root(name = "GetSecurityPort")
public class GetSecurityPort {
}
