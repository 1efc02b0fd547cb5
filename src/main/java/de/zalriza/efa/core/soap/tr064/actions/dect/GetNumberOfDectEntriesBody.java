package de.zalriza.efa.core.soap.tr064.actions.dect;

import org.simpleframework.xml.Root;


/**
 * Asks for the number of DECT devices.
 */
@Root(name = "GetNumberOfDectEntries")
public class GetNumberOfDectEntriesBody {
}
