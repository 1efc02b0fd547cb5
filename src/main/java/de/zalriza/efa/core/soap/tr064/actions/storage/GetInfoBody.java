package de.zalriza.efa.core.soap.tr064.actions.storage;

import org.simpleframework.xml.Root;


/**
 * Asks for the FTP server settings of the storage.
 */
@Root(name = "GetInfo")
public class GetInfoBody {
}
