/*
 * Reads a reply with a required anonymous-login flag and an optional button-login flag, both sent
 * as integers and converted to booleans by BoolIntConverter.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetAnonymousLoginResponse")
public class AnonymousLoginResponse {
    @Element(name = "NewX_AVM-DE_AnonymousLoginEnabled")
    private int anonymousLoginEnabled;
    @Element(name = "NewX_AVM-DE_ButtonLoginEnabled", required = false)
    private Integer buttonLoginEnabled;

    public boolean isAnonymousLoginEnabled() {
        return BoolIntConverter.intToBoolean(anonymousLoginEnabled);
    }

    public Boolean getButtonLoginEnabled() {
        return BoolIntConverter.intToBooleanNullable(buttonLoginEnabled);
    }
}
