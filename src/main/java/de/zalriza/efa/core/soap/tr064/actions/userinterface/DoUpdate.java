package de.zalriza.efa.core.soap.tr064.actions.userinterface;

import org.simpleframework.xml.Root;


/**
 * Starts the firmware update.
 */
@Root(name = "X_AVM-DE_DoUpdate")
public class DoUpdate {
}
