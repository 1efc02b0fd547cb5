/*
 * Request body for SetWpsConfig that sends the WPS mode as the string its toString returns; this
 * class's toString echoes that value.
 */
package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import app.api.WlanConfigApi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetWpsConfig")
public class SetWpsConfig {
    public SetWpsConfig(WlanConfigApi.WpsMode wpsMode) {
        // A null wpsMode throws NullPointerException here, before any field is set.
        this.wpsModeName = wpsMode.toString();
    }

    @Override
    public String toString() {
        return "SetWpsConfig(wpsMode = " + wpsModeName + ")";
    }

    @Element(name = "NewX_AVM-DE_WPSMode")
    private String wpsModeName;
}
