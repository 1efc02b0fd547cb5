/*
 * Works out the SOAP port and host from SoapCredentials, using home-network status and the remote
 * access settings, and builds RootCredentials from a BoxInfo.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.commondata.models.network.SoapCredentials
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.ExternalIpHelper

/**
 * With ssl set, the remote access port is used only when in the home network and remoteAccess
 * exists; otherwise sslPort is used. Without ssl, the port is always 49000.
 */
fun SoapCredentials.getPort(ssl: Boolean): Int {
    val isInHomeNetwork = RepositoryProvider.connectivityHandler.isInHomeNetwork(username)
    return if (ssl && isInHomeNetwork && remoteAccess != null) {
        remoteAccess!!.port
    } else if (ssl && isInHomeNetwork && remoteAccess == null) {
        sslPort
    } else if (ssl && !isInHomeNetwork) {
        sslPort
    } else {
        49000
    }
}

fun SoapCredentials.getHost3(isRemote: Boolean = RepositoryProvider.connectivityHandler.isInHomeNetwork(username)) = if (isRemote && remoteAccess != null) {
    val address = ExternalIpHelper.getAddress(remoteAccess, username)
    if (address != null) {
        address
    } else if (remoteAccess?.isActive == true) {
        remoteAccess?.ipv4Address
    } else {
        "0.0.0.0"
    }
} else host


/**
 * Only the host part of the box URI is carried over.
 */
fun BoxInfo.toRootCredentials(): RootCredentials = de.zalriza.android.one.database.models.RootCredentials(uri.host)
