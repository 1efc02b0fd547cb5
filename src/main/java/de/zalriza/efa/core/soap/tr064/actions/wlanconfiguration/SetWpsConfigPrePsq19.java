/*
 * Variant of the SetWpsConfig body under the same root name that also sends a client PIN string
 * alongside the WPS mode.
 */
package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import app.api.WlanConfigApi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetWpsConfig")
public class SetWpsConfigPrePsq19 {
    public SetWpsConfigPrePsq19(WlanConfigApi.WpsMode wpsMode, String clientPin) {
        this.wpsModeName = wpsMode.toString();
        this.clientPin = clientPin;
    }

    @Override
    public String toString() {
        // Unlike SetWpsConfig, this description includes the client PIN as well as the mode name.
        return "SetWpsConfig(wpsMode = " + wpsModeName + ", wpsClientPin = " + clientPin + ")";
    }

    @Element(name = "NewX_AVM-DE_WPSMode")
    private String wpsModeName;

    @Element(name = "NewX_AVM-DE_WPSClientPIN")
    private String clientPin;
}
