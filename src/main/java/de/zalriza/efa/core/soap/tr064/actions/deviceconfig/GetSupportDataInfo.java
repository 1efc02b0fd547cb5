package de.zalriza.efa.core.soap.tr064.actions.deviceconfig;

import org.simpleframework.xml.Root;


/**
 * Asks for the state of the support data.
 */
@Root(name = "X_AVM-DE_GetSupportDataInfo")
public class GetSupportDataInfo {
}
