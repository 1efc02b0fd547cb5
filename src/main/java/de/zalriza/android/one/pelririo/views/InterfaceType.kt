/*
 * Enumerates interface kinds: WIFI, LAN, and UNSPECIFIED for neither.
 */
package de.zalriza.android.one.pelririo.views

enum class InterfaceType {
    WIFI,
    LAN,
    UNSPECIFIED,
}
