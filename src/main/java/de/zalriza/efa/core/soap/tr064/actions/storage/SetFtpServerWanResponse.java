package de.zalriza.efa.core.soap.tr064.actions.storage;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetFTPServerWAN.
 */
@Root(name = "SetFTPServerWANResponse", strict = false)
public class SetFtpServerWanResponse {
}
