package de.zalriza.efa.core.soap.tr064.actions.wancommoninterfaceconfiguration;

import org.simpleframework.xml.Root;


/**
 * Asks for the internet provider in use.
 */
@Root(name = "X_AVM-DE_GetActiveProvider")
public class GetActiveProvider {
}
