/*
 * Holds the VPN server, client, login and IPsec settings, and rejects a server address that is not
 * a numeric IP when the object is built. isValid checks the required fields, and toCredentials
 * hands every setting to the library's VpnCredentials.
 */
package app.vpn

import android.net.InetAddresses
import de.zalriza.android.branolia.vpn.api.exceptions.ServerHasNoIpV4Exception
import de.zalriza.android.util.vpn.VpnCredentials

/**
 * Vpn configuration/credentials.
 */
data class VpnConfiguration(
    private val serverIpV4: String,
    private val clientIp: String,
    private val netMask: String,

    private val userName: String,
    private val password: String,

    private val connectionName: String,

    private val ipSecIdentifier: String,
    private val ipSecPreSharedKey: String,
    private val usePerfectForwardSecrecy: Boolean,
) {

    init {
        // isNumericAddress accepts only address literals, so a host name fails here and
        // construction throws ServerHasNoIpV4Exception.
        if (!InetAddresses.isNumericAddress(serverIpV4))
            throw ServerHasNoIpV4Exception("used server IP $serverIpV4 must be IPv4")
    }

    /**
     * connectionName, netMask and ipSecIdentifier are not checked, so a configuration can be valid
     * with these blank.
     */
    fun isValid(): Boolean {
        return serverIpV4.isNotBlank() &&
                clientIp.isNotBlank() &&
                userName.isNotBlank() &&
                password.isNotBlank() &&
                ipSecPreSharedKey.isNotBlank()
    }

    fun toCredentials(): VpnCredentials {
        // Arguments are passed by position, so reordering them would assign values to the wrong
        // VpnCredentials parameters.
        return VpnCredentials(
            connectionName,
            serverIpV4,
            ipSecIdentifier,
            ipSecPreSharedKey,
            userName,
            password,
            clientIp,
            netMask,
            usePerfectForwardSecrecy
        )
    }
}
