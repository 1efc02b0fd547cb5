package de.zalriza.efa.core.soap.tr064.actions.storage;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetFTPServer.
 */
@Root(name = "SetFTPServerResponse", strict = false)
public class SetFtpServerResponse {
}
