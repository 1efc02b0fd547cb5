package de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig;

import org.simpleframework.xml.Root;


/**
 * Asks whether the internet link is DS-Lite.
 */
@Root(name = "X_AVM_DE_GetDsliteStatus")
public class GetDsliteStatus {
}
