package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import org.simpleframework.xml.Root;


/**
 * Asks for the WPS state of a Wi-Fi.
 */
@Root(name = "X_AVM-DE_GetWPSInfo")
public class GetWpsInfo {
}
