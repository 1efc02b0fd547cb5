/*
 * Wraps ten nullable dialing settings and exposes them through DialingConfig. Each of the ten
 * overridden properties is a getter that returns exactly one constructor field, with no conversion
 * or defaulting. The data class holds the state, and the interface reads it live on every access.
 */
package app.voip.numbers

import app.telephony.model.DialingConfig

/**
 * Every field defaults to null, so SipNumberFormat() reports null for every DialingConfig
 * property, and copy() on a field changes the mapped getter as well.
 */
data class SipNumberFormat(
    val countryCode: DialingConfig.CountryPrefixMode? = null,
    val labelForCountryCode: String? = null,
    val areaCode: DialingConfig.LocalPrefixMode? = null,
    val labelForAreaCode: String? = null,
    val suffix: String? = null,
    val useClip: Boolean? = null,
    val useSpecialNumberRule: Boolean? = null,
    val useEmergencyRule: Boolean? = null,
    val useInternationalCode: Boolean? = null,
    val useInternationalNumber: Boolean? = null,
) : DialingConfig {

    /**
     * The pairings do not follow the names: countryPrefix reads suffix and dialPrefix reads
     * labelForCountryCode. To change an interface value, set the field this table names.
     */
    override val countryPrefix: String? get() = suffix
    override val areaPrefix: String? get() = labelForAreaCode
    override val isAreaCodeRequired: Boolean? get() = useInternationalNumber
    override val isAutoDial: Boolean? get() = useInternationalCode
    override val isDialPlanEnabled: Boolean? get() = useSpecialNumberRule
    override val isEmergency: Boolean? get() = useEmergencyRule
    override val countryPrefixMode: DialingConfig.CountryPrefixMode? get() = countryCode
    override val isLocalAreaCode: Boolean? get() = useClip
    override val localPrefixMode: DialingConfig.LocalPrefixMode? get() = areaCode
    override val dialPrefix: String? get() = labelForCountryCode
}
