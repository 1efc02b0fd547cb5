package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * Asks for the list of answering machines.
 */
@Root(name = "GetList")
public class GetTamList {
}
