/*
 * Read-only contract for a phone number. It splits the number into country, area, local, prefix
 * and suffix parts, and adds a formatted form and a registration state.
 */
package app.telephony.model

interface PhoneNumber2 {
    val name: String?
    val number: String?
    val localNumber: String?
    val countryCode: String?
    val areaCode: String?
    val prefix: String?
    val suffix: String?
    val state: RegistrationState?
    val formatted: String?
    val displayLabel: String?
    val isReadOnly: Boolean?

    enum class RegistrationState {
        REGISTERED, DISABLED, FAILED
    }
}
