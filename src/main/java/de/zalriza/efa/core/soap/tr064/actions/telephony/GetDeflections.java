package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * Asks for the call deflections.
 */
@Root(name = "GetDeflections")
public class GetDeflections {
}
