/*
 * Decides whether a request to a box may go out while the app is connected remotely, and signals
 * refusal by throwing exceptions. isAccessAllowed and isBlockedForRemote turn those exceptions
 * into Booleans, and the object exposes the checks to Java as static methods.
 */
package de.zalriza.android.one.repository.utils

import app.evmetro.DeviceIpAddresses
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import app.mapping2.getHost3

@Throws(RequestCurrentlyNotPossibleFromRemoteException::class, RequestNotAllowedFromRemoteException::class)
fun TelbeVia.requireAccessAllowed() {
    val isRemoteBlocked = RepositoryProvider.connectivityHandler.isRemote(label)
    // Because hasSoapCredentials already requires isActive, any inactive box counts as not
    // allowed.
    val remoteNotAllowed = !hasSoapCredentials() || (!isActive && !isLoggedIn)
    // Credentials are present and the box is active and logged in, but this device lacks an IPv6
    // address.
    val remoteNotPossible = hasSoapCredentials() && isActive && isLoggedIn && !DeviceIpAddresses().hasIpv6Address()

    // Both throws require isRemoteBlocked, so nothing is thrown on a local connection. The
    // not-allowed case is checked first.
    when {
        isRemoteBlocked && remoteNotAllowed -> throw RequestNotAllowedFromRemoteException(isActive)
        isRemoteBlocked.and(remoteNotPossible) -> throw RequestCurrentlyNotPossibleFromRemoteException()
    }
}

fun TelbeVia.hasSoapCredentials(): Boolean {
    return soapCredentials != null && isActive &&
        soapCredentials?.isAllowInsecure == true &&
        remoteAccess != null &&
        soapCredentials?.getHost3(true)?.isNotEmpty() == true
}

fun isAccessAllowed(telbeVia: TelbeVia? = RepositoryProvider.telbeViaRepository.getCurrent()): Boolean {
    return try {
        // A null box throws NullPointerException, which is caught, so it counts as not allowed.
        telbeVia!!.requireAccessAllowed()
        true
    } catch (e: Exception) {
        false
    }
}

fun TelbeVia.isBlockedForRemote(): Boolean {
    return try {
        requireAccessAllowed()
        // True only when the checks pass and the connection is remote. Any thrown check makes this
        // false.
        RepositoryProvider.connectivityHandler.isRemote(label)
    } catch (e: Exception) {
        false
    }
}

/**
 * The checks above under the name their callers use: RemoteAccessChecks.hasSoapCredentials(box).
 */
object RemoteAccessChecks {
    @JvmStatic
    fun hasSoapCredentials(box: TelbeVia): Boolean = box.hasSoapCredentials()

    @JvmStatic
    fun requireAccessAllowed(box: TelbeVia) = box.requireAccessAllowed()
}
