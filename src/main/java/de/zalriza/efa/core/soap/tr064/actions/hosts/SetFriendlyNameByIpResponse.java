package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to X_AVM-DE_SetFriendlyNameByIP.
 */
@Root(name = "X_AVM-DE_SetFriendlyNameByIPResponse", strict = false)
public class SetFriendlyNameByIpResponse {
}
