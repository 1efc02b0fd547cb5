/*
 * Read-only contract that pairs a phone number string with a display name and URI, all nullable.
 */
package app.telephony.model

interface NumberEntry {
    val phoneNumberString: String?
    val displayName: String?
    val uri: String?
}
