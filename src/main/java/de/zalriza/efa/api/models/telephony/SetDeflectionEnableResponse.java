package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetDeflectionEnable.
 */
@Root(name = "SetDeflectionEnableResponse", strict = false)
public class SetDeflectionEnableResponse {
}
