/*
 * Maps an X_AVM-DE_GetWLANExtInfo XML element that describes an access point's enable flag, type,
 * timeout, encryption and isolation settings. Only the access-point type is exposed, and the
 * nested AccessPointType enum converts it from its text on every call.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetWLANExtInfo")
public class GetWlanExtInfoResponse {

    @Element(name = "NewX_AVM-DE_APEnabled", required = false)
    private int enabled;

    /**
     * This is the only element without required = false, so Simple XML rejects a reply that lacks
     * it.
     */
    @Element(name = "NewX_AVM-DE_APType")
    private String apType;

    public enum AccessPointType {
        NORMAL("normal"),
        GUEST("guest");

        private final String name;

        AccessPointType(String name) {
            this.name = name;
        }

        /**
         * Compares case-insensitively against each constant's text, so "Guest" gives GUEST; a null
         * or unmatched value falls through the loop and throws IllegalArgumentException.
         */
        static AccessPointType fromValue(String val) {
            for (AccessPointType t : AccessPointType.values()) {
                if (t.name.equalsIgnoreCase(val)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("No enum for value: " + val);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public AccessPointType getAccessPointType() {
        return AccessPointType.fromValue(apType);
    }


    @Element(name = "NewX_AVM-DE_Timeout", required = false)
    private String timeout;

    @Element(name = "NewX_AVM-DE_TimeoutActive", required = false)
    private String timeoutActive;

    @Element(name = "NewX_AVM-DE_TimeRemain", required = false)
    private String timeRemaining;

    @Element(name = "NewX_AVM-DE_EncryptionMode", required = false)
    private String encryptionMode;

    @Element(name = "NewX_AVM-DE_LastChangedStamp", required = false)
    private int lastChangedStamp;

    @Element(name = "NewX_AVM-DE_NoForcedOff", required = false)
    private String noForcedOff;

    @Element(name = "NewX_AVM-DE_UserIsolation", required = false)
    private String userIsolation;
}
