package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to SetEnable.
 */
@Root(name = "SetEnableResponse", strict = false)
public class SetTamEnabledResponse {
}
