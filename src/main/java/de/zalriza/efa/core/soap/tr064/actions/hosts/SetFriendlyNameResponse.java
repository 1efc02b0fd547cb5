package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to X_AVM-DE_SetFriendlyName.
 */
@Root(name = "X_AVM-DE_SetFriendlyNameResponse", strict = false)
public class SetFriendlyNameResponse {
}
