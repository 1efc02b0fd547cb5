package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * Asks for the URL of the call barring list.
 */
@Root(name = "GetCallBarringList")
public class GetCallBarringList {
}
