package de.zalriza.efa.core.soap.tr064.actions.deviceconfig;

import org.simpleframework.xml.Root;


/**
 * Asks for a session id to put into file URLs.
 */
@Root(name = "X_AVM-DE_CreateUrlSID")
public class CreateUrlSid {
}
