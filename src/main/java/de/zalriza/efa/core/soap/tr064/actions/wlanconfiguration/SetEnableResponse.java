package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetEnable.
 */
@Root(name = "SetEnableResponse", strict = false)
public class SetEnableResponse {
}
