/*
 * Read-only contract for an account's telephony settings: eight enum-typed options and ten on/off
 * flags, each nullable.
 */
package app.telephony.model

interface TelephonyConfig {
    val transport: TransportProtocol?
    val dtmfMode: DtmfMode?
    val ipVersion: IpVersion?
    val protocolVersion: ProtocolVersion?
    val anonymousMode: AnonymousCallMode?
    val mediaEncryption: MediaEncryption?
    val callerIdMode: CallerIdMode?
    val networkScope: NetworkScope?

    val isVoicemailEnabled: Boolean?
    val isMwiEnabled: Boolean?
    val isStunEnabled: Boolean?
    val isIceEnabled: Boolean?
    val isDtlsEnabled: Boolean?
    val isSessionTimerEnabled: Boolean?
    val isEchoCancelEnabled: Boolean?
    val isRegistrationEnabled: Boolean?
    val isCompressionEnabled: Boolean?
    val isCallWaiting: Boolean?

    enum class TransportProtocol {
        // AUTOMATIC sits alongside the concrete protocols UDP, TCP and TLS, so code that switches
        // on this enum must treat it as its own case.
        AUTOMATIC, UDP, TCP, TLS
    }

    enum class DtmfMode {
        AUTOMATIC, INBAND, INFO_RTP_INBAND, RTP_INBAND
    }

    enum class IpVersion {
        IPV6, IPV4, BOTH_PREF_IPV6, BOTH_PREF_IPV4
    }

    enum class ProtocolVersion {
        /**
         * The constant names start with an underscore because Kotlin identifiers can't begin with
         * a digit.
         */
        _20, _30
    }

    enum class AnonymousCallMode {
        DEACTIVATED, NUMBER_DISPLAY, NUMBER_USERNAME, NUMBER_DISPLAY_USERNAME, NUMBER_PREFERRED_IDENTITY
    }

    enum class MediaEncryption {
        /**
         * AVP and SAVP follow the plain and secure RTP profile names, and AVP_AND_SAVP covers
         * both.
         */
        AVP, AVP_AND_SAVP, SAVP
    }

    enum class CallerIdMode {
        DEACTIVATED, DISPLAY, DISPLAY_USERNAME, STAR31, STAR31_STAR, RFC33223_HEADER, RFC3325_ID, RFC3323_ID, STAR67_STAR
    }

    enum class NetworkScope {
        MOBILE_ONLY, WAN_ONLY, BOTH
    }
}
