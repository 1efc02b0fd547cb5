/*
 * Reads an optional support-data enabled flag sent as an integer and exposes it as a boolean
 * through BoolIntConverter.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetSupportDataEnableResponse", strict = false)
public class GetSupportDataEnableResponse {
    /**
     * Left at 0 when the element is absent. toString prints the converted boolean rather than this
     * raw value.
     */
    @Element(name = "NewX_AVM-DE_SupportDataEnabled", required = false)
    private int rawEnabled;

    public boolean isEnabled() {
        return BoolIntConverter.intToBoolean(rawEnabled);
    }

    @Override
    public String toString() {
        return "GetSupportDataEnable{" +
                "enabled='" + isEnabled() + '\'' +
                '}';
    }
}
