package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetCallBarringEntry.
 */
@Root(name = "SetCallBarringEntryResponse", strict = false)
public class SetCallBarringEntryResponse {
}
