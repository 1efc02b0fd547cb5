/*
 * Maps a GetSecurityKeysResponse XML element holding four WEP keys, a pre-shared key and a key
 * passphrase. Only the passphrase has a getter, and it returns null if that element is absent.
 * Without strict=false, an unmapped child element makes Simple XML parsing fail.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSecurityKeysResponse")
public class GetSecurityKeysResponse {
    @Element(name = "NewWEPKey0", required = false)
    private String wepKey0;

    @Element(name = "NewWEPKey1", required = false)
    private String wepKey1;

    @Element(name = "NewWEPKey2", required = false)
    private String wepKey2;

    @Element(name = "NewWEPKey3", required = false)
    private String wepKey3;

    @Element(name = "NewPreSharedKey", required = false)
    private String preSharedKey;

    @Element(name = "NewKeyPassphrase", required = false)
    private String keyPassphrase;

    public String getKeyPassphrase() {
        return keyPassphrase;
    }
}
