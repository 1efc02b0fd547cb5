/*
 * Read-only contract for one phone account that groups its numbers, call info, line type, and its
 * dialing, telephony and credential configs; every value, flags included, may be null.
 */
package app.telephony.model

interface PhoneAccount {
    val displayNumber: String?
    val numbers: List<PhoneNumber2?>?
    val callInfo: CallInfo?
    val lineType: LineType?
    val dialingConfig: DialingConfig?
    val telephonyConfig: TelephonyConfig?
    val credentials: Credentials?
    val name: String?
    val view: ViewModel?
    val sipUsername: String?
    val isActive: Boolean?
    val isOutbound: Boolean?
    val isDefault: Boolean?
    val isRegistered: Boolean?
}
