/*
 * Holds the protocol settings of one SIP number as Gson reads and writes them as JSON. Every
 * property is nullable with a null default, so Kotlin also generates a no-argument constructor,
 * and any key missing from the JSON stays null. Each nested enum maps its constants to the JSON
 * strings given in SerializedName, and Gson reads a string that matches none of them as null. Java
 * enums are Serializable, so the whole object, nested values included, can be passed on as
 * Serializable.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The protocol options of a SIP phone number.
 */
data class SipOptions(
    @SerializedName("useEncryption") var useEncryption: Boolean? = null,
    @SerializedName("clir") var clir: Clir? = null,
    @SerializedName("cryptoAvpMode") var cryptoAvpMode: CryptoAvpMode? = null,
    @SerializedName("ddiType") var ddiType: DdiType? = null,
    @SerializedName("dtmf") var dtmf: Dtmf? = null,
    @SerializedName("useSrtp") var useSrtp: Boolean? = null,
    @SerializedName("useRegisterFetch") var useRegisterFetch: Boolean? = null,
    @SerializedName("packetSize") var packetSize: PacketSize? = null,
    @SerializedName("preferredContact") var preferredContact: PreferredContact? = null,
    @SerializedName("useG726rfc3551") var useG726rfc3551: Boolean? = null,
    @SerializedName("transportProtocol") var transportProtocol: TransportProtocol? = null,
    @SerializedName("useUserCcbs") var useUserCcbs: Boolean? = null,
    @SerializedName("isAuthNameNeeded") var isAuthNameNeeded: Boolean? = null,
    @SerializedName("routeAlwaysOverInternet") var routeAlwaysOverInternet: Boolean? = null,
    @SerializedName("addAreaCode") var addAreaCode: Boolean? = null,
    @SerializedName("isMwiSupported") var isMwiSupported: Boolean? = null,
    @SerializedName("useCallDeflection") var useCallDeflection: Boolean? = null,
    @SerializedName("voipOverMobile") var voipOverMobile: VoipOverMobile? = null
) : Serializable {

    /**
     * Gson matches the JSON string, not the constant name. Renaming a constant keeps the JSON
     * format, while changing a SerializedName value changes what is read and written.
     */
    enum class Clir {
        @SerializedName("deactivated") DEACTIVATED,
        @SerializedName("display") DISPLAY,
        @SerializedName("displayUsername") DISPLAY_USERNAME,
        @SerializedName("star31") STAR31,
        @SerializedName("star31Star") STAR31_STAR,
        @SerializedName("rfc3323Header") RFC33223_HEADER,
        @SerializedName("rfc3325Id") RFC3325_ID,
        @SerializedName("rfc3323Id") RFC3323_ID,
        @SerializedName("star67Star") STAR67_STAR
    }

    /**
     * The JSON names are camel case, such as avpAndSavp, while the constants are upper snake case;
     * only the SerializedName value has to match the JSON.
     */
    enum class CryptoAvpMode {
        @SerializedName("avp") AVP,
        @SerializedName("avpAndSavp") AVP_AND_SAVP,
        @SerializedName("savp") SAVP
    }

    enum class DdiType {
        @SerializedName("deactivated") DEACTIVATED,
        @SerializedName("numberDisplay") NUMBER_DISPLAY,
        @SerializedName("numberUsername") NUMBER_USERNAME,
        @SerializedName("numberDisplayUsername") NUMBER_DISPLAY_USERNAME,
        @SerializedName("numberPreferredIdentity") NUMBER_PREFERRED_IDENTITY
    }

    enum class Dtmf {
        @SerializedName("automatic") AUTOMATIC,
        @SerializedName("inband") INBAND,
        @SerializedName("infoRtpInband") INFO_RTP_INBAND,
        @SerializedName("rtpInband") RTP_INBAND
    }

    /**
     * The JSON values are the strings 20 and 30. The constants start with an underscore because a
     * Kotlin name cannot begin with a digit.
     */
    enum class PacketSize {
        @SerializedName("20") _20,
        @SerializedName("30") _30
    }

    enum class PreferredContact {
        @SerializedName("ipv4") IPV4,
        @SerializedName("ipv6") IPV6,
        @SerializedName("bothPrefIpv4") BOTH_PREF_IPV4,
        @SerializedName("bothPrefIpv6") BOTH_PREF_IPV6
    }

    enum class TransportProtocol {
        @SerializedName("automatic") AUTOMATIC,
        @SerializedName("udp") UDP,
        @SerializedName("tcp") TCP,
        @SerializedName("tls") TLS
    }

    enum class VoipOverMobile {
        @SerializedName("both") BOTH,
        @SerializedName("mobileOnly") MOBILE_ONLY,
        @SerializedName("wanOnly") WAN_ONLY
    }
}
