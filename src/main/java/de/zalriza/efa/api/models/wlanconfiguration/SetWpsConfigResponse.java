/*
 * Holds the WPS status text from an X_AVM-DE_SetWPSConfig element and converts it through
 * WlanConfigApi.WpsStatus.getWpsStatus on each getter call.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import app.api.WlanConfigApi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_SetWPSConfig")
public class SetWpsConfigResponse {

    @Element(name = "NewX_AVM-DE_WPSStatus", required = false)
    private String wpsStatus;

    public WlanConfigApi.WpsStatus getWpsStatus() {
        return WlanConfigApi.WpsStatus.getWpsStatus(wpsStatus);
    }

    /**
     * The separator comes before the only field, so the output reads SetWpsConfigResponse(,
     * wpsStatus = X).
     */
    @Override
    public String toString() {
        return "SetWpsConfigResponse(" +
                ", wpsStatus = " + wpsStatus +
                ")";
    }
}
