package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * Asks for the number of hosts the box knows.
 */
@Root(name = "GetHostNumberOfEntries")
public class GetHostNumberOfEntries {
}
