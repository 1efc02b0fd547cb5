package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Root;


/**
 * Asks for the number of file links.
 */
@Root(name = "GetNumberOfFilelinkEntries")
public class GetNumberOfFileLinkEntries {
}
