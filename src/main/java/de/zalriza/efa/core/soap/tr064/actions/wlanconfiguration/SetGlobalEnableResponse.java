package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to X_AVM-DE_SetWLANGlobalEnable.
 */
@Root(name = "X_AVM-DE_SetWLANGlobalEnableResponse", strict = false)
public class SetGlobalEnableResponse {
}
