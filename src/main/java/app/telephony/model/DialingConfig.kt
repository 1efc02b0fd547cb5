/*
 * Read-only contract for dialing rules: prefixes, area code and dialing flags, and two prefix
 * modes, all nullable.
 */
package app.telephony.model

interface DialingConfig {
    val localPrefixMode: LocalPrefixMode?
    val countryPrefixMode: CountryPrefixMode?
    val dialPrefix: String?
    val areaPrefix: String?
    val isAreaCodeRequired: Boolean?
    val countryPrefix: String?
    val isLocalAreaCode: Boolean?
    val isAutoDial: Boolean?
    val isEmergency: Boolean?
    val isDialPlanEnabled: Boolean?

    enum class CountryPrefixMode {
        NO, WITHOUT_PREFIX, WITH_PREFIX
    }

    /**
     * This enum has the same constants as CountryPrefixMode but is a separate type, so the two
     * modes can't be assigned to each other.
     */
    enum class LocalPrefixMode {
        NO, WITHOUT_PREFIX, WITH_PREFIX
    }
}
