package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetFilelinkEntry.
 */
@Root(name = "SetFilelinkEntryResponse", strict = false)
public class SetFileLinkEntryResponse {
}
