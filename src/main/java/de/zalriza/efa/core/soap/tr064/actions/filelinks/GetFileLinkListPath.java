package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Root;


/**
 * Asks for the path of the file link list.
 */
@Root(name = "GetFilelinkListPath")
public class GetFileLinkListPath {
}
