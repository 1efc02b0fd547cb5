package de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity;

import app.vpn.util.BoolIntConverter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whether the box's configuration is protected by a password; null when the box does not say.
 */
@Root(name = "GetInfoResponse", strict = false)
public class GetLanConfigSecurityInfoResponse {
    @Element(name = "NewX_AVM-DE_IsConfigSecured", required = false)
    private Integer configSecured;

    @Element(name = "NewMaxCharsPassword", required = false)
    private int maxCharsPassword;

    public Boolean getLanConfigSecured() {
        return configSecured == null ? null : BoolIntConverter.intToBoolean(configSecured);
    }
}
