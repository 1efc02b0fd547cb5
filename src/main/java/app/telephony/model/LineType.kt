/*
 * Enum of four line kinds: SIP, POTS, ISDN and MOBILE.
 */
package app.telephony.model

enum class LineType {
    SIP, POTS, ISDN, MOBILE
}
