package de.zalriza.efa.core.soap.tr064.actions.hostfilter;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to DisallowWANAccessByIP.
 */
@Root(name = "DisallowWANAccessByIPResponse", strict = false)
public class DisallowWanAccessByIpResponse {
}
