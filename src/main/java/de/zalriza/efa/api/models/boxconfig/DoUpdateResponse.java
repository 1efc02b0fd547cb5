/*
 * Reads an update reply with a required availability flag and a required update-state string. The
 * string is mapped to UpdateState by exact text match.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_DoUpdateResponse")
public class DoUpdateResponse {
    @Element(name = "NewUpgradeAvailable")
    private int upgradeAvailable;
    @Element(name = "NewX_AVM-DE_UpdateState")
    private String upgradeState;


    public enum UpdateState {
        STARTED,
        STOPPED,
        ERROR,
        NO_UPDATE,
        UPDATE_AVAILABLE,
        UNKNOWN
    }

    public UpdateState getUpdateState() {
        // Matching is exact and case-sensitive, so "started" or any unlisted text gives UNKNOWN. A
        // null upgradeState makes the string switch throw NullPointerException.
        switch (upgradeState) {
            case "Started":
                return UpdateState.STARTED;
            case "Stopped":
                return UpdateState.STOPPED;
            case "Error":
                return UpdateState.ERROR;
            case "NoUpdate":
                return UpdateState.NO_UPDATE;
            case "UpdateAvailable":
                return UpdateState.UPDATE_AVAILABLE;
            default:
                return UpdateState.UNKNOWN;
        }
    }

    public boolean isUpdateAvailable() {
        return BoolIntConverter.intToBoolean(upgradeAvailable);
    }

}
