package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to DeleteFilelinkEntry.
 */
@Root(name = "DeleteFilelinkEntryResponse", strict = false)
public class DeleteFileLinkEntryResponse {
}
