package de.zalriza.efa.core.soap.tr064.actions.telephony;

import org.simpleframework.xml.Root;


/**
 * Asks for the area code of the box.
 */
@Root(name = "GetVoIPCommonAreaCode")
public class GetVoipCommonAreaCode {
}
