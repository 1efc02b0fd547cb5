package de.zalriza.android.one.commondata.models.comfort

import android.os.Parcelable

/**
 * Parcelable model of one WiFi interface. The default uniqueKey joins ssid, channelName, bssid and
 * whether type is not INTERFACE_GUEST with dashes, e.g. "Home-36-aa:bb:cc:dd:ee:ff-true". The same
 * SSID on a guest and a normal interface therefore gets distinct keys.
 */
interface WifiAdapter : Parcelable {
    /**
     * The WiFi interface type.
     */
    enum class WifiInterfaceType {
        /**
         * 2.4gHz
         */
        INTERFACE_2_GHZ,

        /**
         * 5gHz
         */
        INTERFACE_5_GHZ,

        /**
         * 5gHz (second radio)
         */
        INTERFACE_5_GHZ_RADIO_2,

        /**
         * 6gHz
         */
        INTERFACE_6_GHZ,

        /**
         * guest WiFi interface
         */
        INTERFACE_GUEST
    }

    /**
     * WiFI encryption
     */
    enum class WifiEncryption {
        NONE,
        BASIC,
        WPA,
        WPA3,
        TYPE_11i,
        WPA_AND_TYPE_11i,
        WPA3_AND_TYPE_11i,
        OWE_TRANS,
        OWE,
        UNKNOWN
    }

    /**
     * The state the wps status
     */
    enum class WpsStatus {
        WPS_STATUS_OFF,
        WPS_STATUS_INACTIVE,
        WPS_STATUS_ACTIVE,
        WPS_STATUS_SUCCESS,
        WPS_STATUS_ERR_COMMON,
        WPS_STATUS_ERR_TIMEOUT,
        WPS_STATUS_ERR_RECONFIG,
        WPS_STATUS_ERR_INTERNAL,
        WPS_STATUS_ERR_ABORT,
    }

    /**
     * The wps mode
     */
    enum class WpsMode {
        WPS_MODE_PBC,
        WPS_MODE_STOP,
        WPS_MODE_OTHER,
    }

    /**
     * The wifi mode represents how the wifi interface type should be treated.
     */
    enum class WifiMode {
        /**
         * A normal wifi interface
         */
        NORMAL,

        /**
         * A guest wifi interface. It is also used for infrastructure guest ssids which should be treated as guest ssids.
         */
        GUEST,

        /**
         * When hotspot is enabled on a normal wifi interface. It is only applied to infrastructure guest ssids.
         */
        HOTSPOT
    }

    /**
     * SSID name of the wifi interface
     */
    val ssid: String

    /**
     * If the SSID is hidden or not.
     */
    val isHidden: Boolean

    /**
     * Current state of the wifi interface
     */
    val isEnabled: Boolean

    /**
     * Set wifi interface enabled or disabled
     *
     * @param disabled true if should be enabled in memory
     */
    fun setEnabled(disabled: Boolean)

    /**
     * The encryption of the access point
     */
    val encryption: WifiEncryption

    /**
     * BSSID of the wifi interface.
     */
    val bssid: String

    /**
     * String describing the wifi channel
     */
    val channelName: String

    /**
     * An unique ssid key
     */
    val uniqueKey: String
        get() = ssid + "-" + channelName + "-" + bssid + "-" + (type != WifiInterfaceType.INTERFACE_GUEST)

    /**
     * Interface type.
     */
    val type: WifiInterfaceType

    /**
     * States that the SSID is managed by a guest WiFi node, that is itself managed by another router.
     */
    val isManaged: Boolean

    /**
     * True if this wifi interface is also a guest WiFi.
     */
    val isGuestAccess: Boolean

    /**
     * Separate from mode; mesh state does not affect the value mode returns.
     */
    val isMeshEnabled: Boolean

    /**
     * countdown timer length
     */
    var timestamp: Long

    /**
     * If the wifi interface supports wps.
     */
    val isWpsSupported: Boolean

    /**
     * Indicates the operating mode of this wifi interface
     * @return the mode for this wifi interface
     */
    val mode: WifiMode
        get() = when (type) {
            // An INTERFACE_GUEST adapter always counts as GUEST. Every other type maps to
            // HOTSPOT when isGuestAccess is true, otherwise to NORMAL.
            WifiInterfaceType.INTERFACE_GUEST -> WifiMode.GUEST

            else -> if (isGuestAccess) {
                WifiMode.HOTSPOT
            } else {
                WifiMode.NORMAL
            }
        }
}
