package de.zalriza.efa.core.soap.tr064.actions.storage;

import org.simpleframework.xml.Root;


/**
 * Asks for the FTP access from the internet.
 */
@Root(name = "RequestFTPServerWAN")
public class RequestFtpServerWanBody {
}
