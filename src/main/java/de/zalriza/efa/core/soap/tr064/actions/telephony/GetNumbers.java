package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * Asks for the phone numbers of the box.
 */
@Root(name = "X_AVM-DE_GetNumbers")
public class GetNumbers {
}
