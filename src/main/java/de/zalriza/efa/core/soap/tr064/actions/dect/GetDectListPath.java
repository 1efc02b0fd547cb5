package de.zalriza.efa.core.soap.tr064.actions.dect;

import org.simpleframework.xml.Root;


/**
 * Asks for the path of the DECT device list file.
 */
@Root(name = "GetDectListPath")
public class GetDectListPath {
}
