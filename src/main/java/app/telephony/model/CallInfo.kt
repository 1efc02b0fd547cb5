/*
 * Read-only contract for call data: number entries, phone number and length, all nullable.
 */
package app.telephony.model

interface CallInfo {
    val numberEntry: NumberEntry?
    val numberEntries: List<NumberEntry?>?
    val phoneNumber: PhoneNumber2?
    val length: Int?
}
