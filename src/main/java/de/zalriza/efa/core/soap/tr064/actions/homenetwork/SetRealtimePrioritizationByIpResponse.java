package de.zalriza.efa.core.soap.tr064.actions.homenetwork;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to X_AVM-DE_SetPrioritizationByIP.
 */
@Root(name = "X_AVM-DE_SetPrioritizationByIPResponse", strict = false)
public class SetRealtimePrioritizationByIpResponse {
}
