package app.extensions

import de.zalriza.android.branolia.vpn.api.exceptions.ServerHasNoIpV4Exception
import de.zalriza.android.one.commondata.models.vpn.VpnCredentials
import app.vpn.VpnConfiguration

/**
 * Converts a VpnCredentials Object into a VpnConfiguration object
 * @param remoteIp the ip address or dns name where the Box can be reached
 * @param usePfs specifies if PFS should be used (true) or not (false)
 */
@Throws(ServerHasNoIpV4Exception::class)
fun VpnCredentials.toVpnConfig(
    remoteIp: String,
    usePfs: Boolean
): VpnConfiguration =
    VpnConfiguration(
        serverIpV4 = apply { serverAddress = remoteIp }.serverAddress,
        clientIp = if ("0.0.0.0" != netmask) ip else "0.0.0.0",
        netMask = if (netmask.isEmpty()) "255.255.255.0" else netmask,
        userName = user,
        password = password,
        connectionName = name,
        ipSecIdentifier = ipSecIdentifier,
        ipSecPreSharedKey = ipSecPreSharedKey,
        usePerfectForwardSecrecy = usePfs
    )
