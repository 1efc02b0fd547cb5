/*
 * Maps a reply with one optional area-code element; getVoipCommonAreaCode gives null when that
 * element is absent.
 */
package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetVoIPCommonAreaCodeResponse")
public class GetVoipCommonAreaCodeResponse {

    @Element(name = "NewVoIPAreaCode", required = false)
    private String voipCommonAreaCode;

    public String getVoipCommonAreaCode() {
        return voipCommonAreaCode;
    }
}
