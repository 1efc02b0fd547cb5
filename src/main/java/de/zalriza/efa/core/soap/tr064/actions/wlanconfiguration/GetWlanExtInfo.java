package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import org.simpleframework.xml.Root;


/**
 * Asks for the extended info of a Wi-Fi (its access point type).
 */
@Root(name = "X_AVM-DE_GetWLANExtInfo")
public class GetWlanExtInfo {
}
