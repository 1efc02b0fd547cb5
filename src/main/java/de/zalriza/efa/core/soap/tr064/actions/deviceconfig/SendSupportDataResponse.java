package de.zalriza.efa.core.soap.tr064.actions.deviceconfig;

import org.simpleframework.xml.Root;


/**
 * The (empty) answer to X_AVM-DE_SendSupportData.
 */
@Root(name = "X_AVM-DE_SendSupportDataResponse", strict = false)
public class SendSupportDataResponse {
}
