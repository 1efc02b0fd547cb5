/*
 * Holds the WPS status and mode text from an X_AVM-DE_GetWPSInfo element. Each getter converts its
 * text to the matching WlanConfigApi enum through that enum's own lookup on every call, while
 * toString prints the raw text.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import app.api.WlanConfigApi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetWPSInfo")
public class GetWpsInfoResponse {

    @Element(name = "NewX_AVM-DE_WPSStatus", required = false)
    private String wpsStatus;

    @Element(name = "NewX_AVM-DE_WPSMode", required = false)
    private String wpsMode;

    public WlanConfigApi.WpsMode getWpsMode() {
        return WlanConfigApi.WpsMode.getWpsMode(wpsMode);
    }

    public WlanConfigApi.WpsStatus getWpsStatus() {
        return WlanConfigApi.WpsStatus.getWpsStatus(wpsStatus);
    }

    @Override
    public String toString() {
        return "GetWpsInfoResponse(" +
                "wpsMode = " + wpsMode +
                ", wpsStatus = " + wpsStatus +
                ")";
    }
}
