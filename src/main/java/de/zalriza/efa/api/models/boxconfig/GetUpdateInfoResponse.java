/*
 * Reads an update-info reply with optional firmware versions, info URL, auto-update mode, update
 * time and success text, all kept as strings. Only the auto-update mode is converted, into
 * AutoUpdateMode. The other fields are returned as received, so update time and success are not
 * parsed here.
 */
package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetInfoResponse", strict = false)
public class GetUpdateInfoResponse {
    @Element(name = "NewX_AVM-DE_CurrentFwVersion", required = false)
    private String currentFirmwareVersion;
    @Element(name = "NewX_AVM-DE_LastFwVersion", required = false)
    private String lastFirmwareVersion;
    @Element(name = "NewX_AVM-DE_LastInfoUrl", required = false)
    private String lastInfoUrl;
    @Element(name = "NewX_AVM-DE_AutoUpdateMode", required = false)
    private String autoUpdateMode;
    @Element(name = "NewX_AVM-DE_UpdateTime", required = false)
    private String updateTime;
    @Element(name = "NewX_AVM-DE_UpdateSuccessful", required = false)
    private String updateSuccessful;

    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    public String getLastFirmwareVersion() {
        return lastFirmwareVersion;
    }

    public String getLastInfoUrl() {
        return lastInfoUrl;
    }

    public enum AutoUpdateMode {
        OFF,
        ALL,
        IMPORTANT,
        CHECK
    }

    public AutoUpdateMode getAutoUpdateMode() {
        // A missing mode is reported as OFF. An explicit "off" and any unlisted value also give
        // OFF, so callers cannot tell these cases apart.
        if (autoUpdateMode == null) {
            return AutoUpdateMode.OFF;
        }
        // Matching is case-sensitive: "all" gives ALL, but "All" falls to the default and gives
        // OFF.
        switch (autoUpdateMode) {
            case "all":
                return AutoUpdateMode.ALL;
            case "important":
                return AutoUpdateMode.IMPORTANT;
            case "off":
                return AutoUpdateMode.OFF;
            case "check":
                return AutoUpdateMode.CHECK;
            default:
                return AutoUpdateMode.OFF;
        }
    }

    /**
     * Returned as raw text, not as a boolean, and null when the element was absent.
     */
    public String getUpdateSuccessful() {
        return updateSuccessful;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Prints the raw mode string rather than the mapped enum, so an unlisted value still shows as
     * it was received.
     */
    @Override
    public String toString() {
        return "GetUpdateInfoResponse{" +
                "autoUpdateMode='" + autoUpdateMode + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", lastFirmwareVersion='" + lastFirmwareVersion + '\'' +
                ", lastInfoUrl='" + lastInfoUrl + '\'' +
                ", currentFirmwareVersion='" + currentFirmwareVersion + '\'' +
                ", updateSuccessful='" + updateSuccessful + '\'' +
                '}';
    }
}
