package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * Asks for the hosts service info (the limits of a friendly name).
 */
@Root(name = "X_AVM-DE_GetInfo")
public class GetHostsInfo {
}
