/*
 * VPN exception with no message or cause; its type alone signals the failure.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

class InvalidVpnCredentialsException : VpnException()
