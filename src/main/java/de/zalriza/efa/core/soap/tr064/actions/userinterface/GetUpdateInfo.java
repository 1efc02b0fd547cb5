package de.zalriza.efa.core.soap.tr064.actions.userinterface;

import org.simpleframework.xml.Root;


/**
 * Asks for the state of the firmware update.
 */
@Root(name = "X_AVM-DE_GetInfo")
public class GetUpdateInfo {
}
