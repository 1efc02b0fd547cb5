package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import org.simpleframework.xml.Root;


/**
 * Asks for the keys of a Wi-Fi.
 */
@Root(name = "GetSecurityKeys")
public class GetSecurityKeys {
}
