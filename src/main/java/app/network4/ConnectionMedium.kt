/*
 * Kinds of network connection medium. Each constant carries a display name id from DisplayNameIds,
 * used to show the medium to the user, with OTHER and UNKNOWN among the choices.
 */
package app.network4

import app.dialog2.DisplayNameIds

enum class ConnectionMedium(val displayNameId: Int) {
    CABLE(DisplayNameIds.cable),
    DSL(DisplayNameIds.dsl),
    ETHERNET(DisplayNameIds.ethernet),
    FIBER(DisplayNameIds.fiber),
    LTE(DisplayNameIds.lte),
    UMTS(DisplayNameIds.umts),
    POTS(DisplayNameIds.pots),
    OTHER(DisplayNameIds.other),
    ATA(DisplayNameIds.ata),
    USB_TETHERING(DisplayNameIds.usbTethering),
    SERIAL(DisplayNameIds.serial),
    WLAN(DisplayNameIds.wlan),
    ISDN(DisplayNameIds.isdn),
    IP_CLIENT(DisplayNameIds.ipClient),
    UNKNOWN(DisplayNameIds.unknown)
}
