/*
 * Collects the string resource ids of the connection medium display names in one object.
 */
package app.dialog2

import de.zalriza.android.branolia2.R

/**
 * String ids of the display names of the WAN connection media (ConnectionMedium).
 */
object DisplayNameIds {
    @JvmField val cable = R.string.connection_medium_cable
    @JvmField val dsl = R.string.connection_medium_dsl
    @JvmField val ethernet = R.string.connection_medium_ethernet
    @JvmField val fiber = R.string.connection_medium_fiber
    @JvmField val lte = R.string.connection_medium_lte
    @JvmField val umts = R.string.connection_medium_umts
    @JvmField val pots = R.string.connection_medium_pots
    @JvmField val other = R.string.connection_medium_other
    @JvmField val ata = R.string.connection_medium_ata
    @JvmField val usbTethering = R.string.connection_medium_usb_tethering
    @JvmField val serial = R.string.connection_medium_serial
    @JvmField val wlan = R.string.connection_medium_wlan
    @JvmField val isdn = R.string.connection_medium_isdn
    @JvmField val ipClient = R.string.connection_medium_ip_client
    @JvmField val unknown = R.string.connection_medium_unknown
}
