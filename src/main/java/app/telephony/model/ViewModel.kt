/*
 * A read-only set of a SIP account's fields for display; each implementation supplies every value.
 */
package app.telephony.model

/** The fields that show a telephone number's SIP account. */
interface ViewModel {
    /**
     * Every field is nullable, so a view must handle any of them being absent.
     */
    val number: String?
    val nameOfNumber: String?
    val titleOfNumber: String?
    val baseNumber: String?
    val authName: String?
    val username: String?
    val password: String?
    val extension: String?
    val subExtension: String?
    val length: String?
    val prefix: String?
    val areaCode: String?
    val suffix: String?
    val registrar: String?
    val internalNumber: String?
    val proxy: String?
    val stun: String?
}
