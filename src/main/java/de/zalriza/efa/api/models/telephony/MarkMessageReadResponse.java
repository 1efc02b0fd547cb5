package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to MarkMessage.
 */
@Root(name = "MarkMessageResponse", strict = false)
public class MarkMessageReadResponse {
}
