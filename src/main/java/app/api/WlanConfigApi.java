/*
 * Declares Wi-Fi control per WlanInterface: reading keys, info and WPS info, enabling interfaces,
 * and switching WPS by WpsMode. It also supplies the enums that convert WPS modes and statuses
 * between constants and lowercase strings. Each constant's string form is its toString, not its
 * name().
 */
package app.api;

import de.zalriza.efa.api.models.wlanconfiguration.GetInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetSecurityKeysResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetWpsInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.SetWpsConfigResponse;

public interface WlanConfigApi {

    GetSecurityKeysResponse getSecurityKeys (WlanInterface wlanInterface);

    void setWlanEnabled (boolean enabled);

    GetInfoResponse getWlanInfo (WlanInterface wlanInterface);

    SetWpsConfigResponse setWpsConfig (WlanInterface wlanInterface, WpsMode mode);

    GetWpsInfoResponse getWpsInfo (WlanInterface wlanInterface);

    void setInterfaceEnabled (WlanInterface wlanInterface, boolean enabled);

    public enum WlanInterface {
        INTERFACE_2_GHZ,
        INTERFACE_5_GHZ,
        INTERFACE_GUEST,
        INTERFACE_5_GHZ_RADIO_2,
        INTERFACE_6_GHZ;

        public static final int DEFAULT_WIFI_INTERFACE = 1;
    }

    public enum WpsMode {
        WPS_MODE_PBC("pbc"),
        WPS_MODE_STOP("stop"),
        WPS_MODE_OTHER("other");

        private final String wpsConfigName;

        private WpsMode(String wpsConfigName) {
            this.wpsConfigName = wpsConfigName;
        }

        /**
         * Matches the string case-sensitively. Both "other" and "pin_client" give WPS_MODE_OTHER,
         * whose toString is "other", so "pin_client" does not survive a round trip. A null
         * argument makes the String switch throw NullPointerException before any case is tried.
         */
        public static WpsMode getWpsMode(String wpsMode) {
            switch(wpsMode) {
                case "other": 
                case "pin_client": {
                    return WPS_MODE_OTHER;
                }
                case "pbc": {
                    return WpsMode.WPS_MODE_PBC;
                }
                case "stop": {
                    return WPS_MODE_STOP;
                }
            }

            // Reached for any string that matches no case above, for example "PBC" in upper case.
            throw new IllegalArgumentException("Unknown WPS mode: " + wpsMode);
        }

        public String toString() {
            return this.wpsConfigName;
        }
    }

    
    /**
     * Declared without modifiers, but as an interface member it is implicitly public and static,
     * like the other two enums.
     */
    enum WpsStatus {
        WPS_STATUS_OFF("off"), 
        WPS_STATUS_INACTIVE("inactive"), 
        WPS_STATUS_ACTIVE("active"), 
        WPS_STATUS_SUCCESS("success"), 
        WPS_STATUS_ERR_COMMON("err_common"), 
        WPS_STATUS_ERR_TIMEOUT("err_timeout"), 
        WPS_STATUS_ERR_RECONFIG("err_reconfig"), 
        WPS_STATUS_ERR_INTERNAL("err_internal"), 
        WPS_STATUS_ERR_ABORT("err_abort");
        private final String wpsStatusName;

        private WpsStatus(String wpsStatusName) {
            this.wpsStatusName = wpsStatusName;
        }

        /**
         * Compares the argument against each constant's toString in declaration order and returns
         * the first match. For example, "err_timeout" returns WPS_STATUS_ERR_TIMEOUT. A null
         * argument skips the loop and ends in IllegalArgumentException rather than
         * NullPointerException.
         */
        public static WpsStatus getWpsStatus(String wpsStatus) {
            if(wpsStatus != null) {
                WpsStatus[] statuses = WpsStatus.values();
                int count = statuses.length;
                int i;
                for(i = 0; i < count; ++i) {
                    WpsStatus status = statuses[i];
                    if(status.toString().equals(wpsStatus)) {
                        return status;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown WPS status: " + wpsStatus);
        }

        public String toString() {
            return this.wpsStatusName;
        }
    }

}
