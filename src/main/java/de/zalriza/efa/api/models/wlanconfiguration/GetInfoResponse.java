/*
 * Maps a WLAN GetInfoResponse XML element with Simple XML: the enable flag, status, channel, SSID
 * and BSSID, beacon and encryption settings, and SSID and PSK length and character limits. Only
 * isEnabled, getBeaconType and getSsid are exposed, and both derived getters convert the stored
 * raw value on every call. The root is not marked strict=false, so under Simple XML's default
 * strict mode an unmapped child element makes parsing fail.
 */
package de.zalriza.efa.api.models.wlanconfiguration;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInfoResponse")
public class GetInfoResponse {

    @Element(name = "NewEnable", required = false)
    private int enabled;

    /**
     * A missing NewEnable element leaves the int at 0 before it reaches BoolIntConverter.
     */
    public boolean isEnabled() {
        return BoolIntConverter.intToBoolean(this.enabled);
    }
    public enum BasicEncryptionMode {
        WEP("WEPEncryption"),
        NONE("None"),
        UNKNOWN("Unknown");

        private String name;

        BasicEncryptionMode(String name) {
            this.name= name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Element(name = "NewStatus", required = false)
    private String status;

    @Element(name = "NewMaxBitRate", required = false)
    private String maxBitRate;

    @Element(name = "NewChannel", required = false)
    private int channel;

    @Element(name = "NewSSID", required = false)
    private String ssid;

    @Element(name = "NewBSSID", required = false)
    private String bssid;

    @Element(name = "NewBeaconType", required = false)
    private String beaconType;

    /**
     * A missing NewBeaconType element leaves the field null, and fromString then throws
     * NullPointerException.
     */
    public BeaconType getBeaconType() {
        return BeaconType.fromString(this.beaconType);
    }
    @Element(name = "NewX_AVM-DE_PossibleBeaconTypes", required = false)
    private String possibleBeaconTypes;

    @Element(name = "NewBasicEncryptionModes", required = false)
    private String basicEncryptionModes;

    @Element(name = "NewBasicAuthenticationMode", required = false)
    private String basicAuthenticationMode;

    /**
     * Primitive int limits read as 0 when their element is missing.
     */
    @Element(name = "NewMaxCharsSSID", required = false)
    private int maxCharsSSID;

    @Element(name = "NewMinCharsSSID", required = false)
    private int minCharsSSID;

    @Element(name = "NewAllowedCharsSSID", required = false)
    private String allowedCharsSSID;

    @Element(name = "NewStandard", required = false)
    private String standard;

    @Element(name = "NewMACAddressControlEnabled", required = false)
    private int macAddressControlEnabled;

    @Element(name = "NewMinCharsPSK", required = false)
    private int minCharsPSK;

    @Element(name = "NewMaxCharsPSK", required = false)
    private int maxCharsPSK;

    @Element(name = "NewAllowedCharsPSK", required = false)
    private String allowedCharsPSK;

    public String getSsid() {
        return ssid;
    }
}
