/*
 * Holds eighteen nullable SIP account options and presents them as a TelephonyConfig. Each of the
 * eighteen overridden properties is a getter that returns exactly one constructor field. No value
 * is converted or defaulted, so null passes through to callers as unset. Callers build or copy()
 * the data class by field name and read it through the interface names.
 */
package app.voip.numbers

import app.telephony.model.TelephonyConfig

/**
 * All fields default to null, so an instance built from a few named arguments leaves every other
 * TelephonyConfig property null rather than false or some mode.
 */
data class SipOptions(
    val preferredContact: TelephonyConfig.IpVersion? = null,
    val useEncryption: Boolean? = null,
    val routeAlwaysOverInternet: Boolean? = null,
    val addAreaCode: Boolean? = null,
    val useUserCcbs: Boolean? = null,
    val isAuthNameNeeded: Boolean? = null,
    val dtmf: TelephonyConfig.DtmfMode? = null,
    val clir: TelephonyConfig.CallerIdMode? = null,
    val ddiType: TelephonyConfig.AnonymousCallMode? = null,
    val packetSize: TelephonyConfig.ProtocolVersion? = null,
    val transportProtocol: TelephonyConfig.TransportProtocol? = null,
    val useSrtp: Boolean? = null,
    val useRegisterFetch: Boolean? = null,
    val cryptoAvpMode: TelephonyConfig.MediaEncryption? = null,
    val voipOverMobile: TelephonyConfig.NetworkScope? = null,
    val isMwiSupported: Boolean? = null,
    val useG726rfc3551: Boolean? = null,
    val useCallDeflection: Boolean? = null,
) : TelephonyConfig {
    /**
     * These are computed getters, not stored copies, so a copy() with a new field value changes
     * the matching interface property at once.
     */
    override val ipVersion: TelephonyConfig.IpVersion? get() = preferredContact

    /**
     * The Boolean getters are cross-wired by name: isStunEnabled reads useUserCcbs and
     * isIceEnabled reads addAreaCode. Check this table before changing or renaming a constructor
     * field.
     */
    override val isStunEnabled: Boolean? get() = useUserCcbs
    override val isIceEnabled: Boolean? get() = addAreaCode
    override val isDtlsEnabled: Boolean? get() = isAuthNameNeeded
    override val isRegistrationEnabled: Boolean? get() = useRegisterFetch
    /**
     * packetSize is already typed as TelephonyConfig.ProtocolVersion, so protocolVersion returns
     * it unchanged.
     */
    override val protocolVersion: TelephonyConfig.ProtocolVersion? get() = packetSize
    override val mediaEncryption: TelephonyConfig.MediaEncryption? get() = cryptoAvpMode
    /**
     * isSessionTimerEnabled reads useSrtp, and isEchoCancelEnabled below reads useEncryption.
     */
    override val isSessionTimerEnabled: Boolean? get() = useSrtp
    override val dtmfMode: TelephonyConfig.DtmfMode? get() = dtmf
    override val isCompressionEnabled: Boolean? get() = useG726rfc3551
    override val isEchoCancelEnabled: Boolean? get() = useEncryption
    override val anonymousMode: TelephonyConfig.AnonymousCallMode? get() = ddiType
    override val isMwiEnabled: Boolean? get() = isMwiSupported
    /**
     * isVoicemailEnabled reads routeAlwaysOverInternet, so setting that field is what turns this
     * property on.
     */
    override val isVoicemailEnabled: Boolean? get() = routeAlwaysOverInternet
    override val transport: TelephonyConfig.TransportProtocol? get() = transportProtocol
    override val callerIdMode: TelephonyConfig.CallerIdMode? get() = clir
    override val isCallWaiting: Boolean? get() = useCallDeflection
    override val networkScope: TelephonyConfig.NetworkScope? get() = voipOverMobile
}
