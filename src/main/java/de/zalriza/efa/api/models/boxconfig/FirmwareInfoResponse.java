/*
 * Reads a device info reply in which every element is optional, and the non-strict root skips
 * elements the class does not declare. Only the version, the info URL, the upgrade flag and the
 * setup assistant status have getters. toString prints every field raw.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInfoResponse", strict = false)
public class FirmwareInfoResponse {
    /**
     * A missing int element keeps 0, so isUpgradeAvailable passes 0 to the converter whenever the
     * flag is absent.
     */
    @Element(name = "NewUpgradeAvailable", required = false)
    private int upgradeAvailable;
    @Element(name = "NewPasswordRequired", required = false)
    private int passwordRequired;
    @Element(name = "NewPasswordUserSelectable", required = false)
    private int passwordUserSelectable;
    @Element(name = "NewWarrantyDate", required = false)
    private String warrantyDate;
    @Element(name = "NewX_AVM-DE_Version", required = false)
    private String version;
    @Element(name = "NewX_AVM-DE_DownloadURL", required = false)
    private String downloadUrl;
    @Element(name = "NewX_AVM-DE_InfoURL", required = false)
    private String infoUrl;
    @Element(name = "NewX_AVM-DE_UpdateState", required = false)
    private String updateState;
    /**
     * Boxed so that a missing status stays null instead of 0.
     */
    @Element(name = "NewX_AVM-DE_SetupAssistantStatus", required = false)
    private Integer setupAssistantStatus;

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Passes the boxed value straight to the nullable converter, so an absent element reaches it
     * as null.
     */
    public Boolean getSetupAssistantStatus() {
        return BoolIntConverter.intToBooleanNullable(setupAssistantStatus);
    }

    public boolean isUpgradeAvailable() {
        return BoolIntConverter.intToBoolean(upgradeAvailable);
    }

    /**
     * Labels itself with the XML root name rather than the class name, and prints the integer
     * flags raw instead of as booleans.
     */
    @Override
    public String toString() {
        return "GetInfoResponse{" +
                "upgradeAvailable=" + upgradeAvailable +
                ", passwordRequired=" + passwordRequired +
                ", passwordUserSelectable=" + passwordUserSelectable +
                ", warrantyDate='" + warrantyDate + '\'' +
                ", version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", infoUrl='" + infoUrl + '\'' +
                ", updateState='" + updateState + '\'' +
                ", setupAssistantStatus='" + setupAssistantStatus + '\'' +
                '}';
    }
}
