/*
 * VPN exception that wraps the cause it was created with.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

class AlwaysOnVpnDetectedException(cause: Throwable) : VpnException(cause)
