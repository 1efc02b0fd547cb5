package de.zalriza.efa.api.models.wanconfiguration;

import app.vpn.util.BoolIntConverter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether the internet link is DS-Lite (IPv4 tunnelled over IPv6).
 */
@Root(name = "X_AVM_DE_GetDsliteStatusResponse", strict = false)
public class GetDsliteStatusResponse {

    @Element(name = "NewX_AVM_DE_DsliteStatus", required = false)
    private int dsliteStatus;

    public boolean isDsliteEnabled() {
        return BoolIntConverter.intToBoolean(dsliteStatus);
    }
}
