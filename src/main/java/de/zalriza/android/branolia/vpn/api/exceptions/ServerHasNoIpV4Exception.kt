/*
 * VPN exception that carries only the message text it is given.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

class ServerHasNoIpV4Exception(message: String) : VpnException(message)
