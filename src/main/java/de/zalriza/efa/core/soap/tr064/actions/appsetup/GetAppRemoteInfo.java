package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import org.simpleframework.xml.Root;


/**
 * Asks how an app reaches the box from the internet.
 */
@Root(name = "GetAppRemoteInfo")
public class GetAppRemoteInfo {
}
