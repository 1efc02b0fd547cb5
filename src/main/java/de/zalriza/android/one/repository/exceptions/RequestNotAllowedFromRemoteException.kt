package de.zalriza.android.one.repository.exceptions

import java.io.IOException

/**
 * This exception is thrown when a request is not allowed while not in the home network.
 */
class RequestNotAllowedFromRemoteException(isAccessibleFromRemote: Boolean = true) : IOException() {

    /**
     * With the default true, isRemoteAccessDenied() returns false unless the caller passes false.
     */
    private val accessFromRemoteAllowed = isAccessibleFromRemote

    /**
     * If remote access is not configured in the FRITZ!Box, return true.
     */
    fun isRemoteAccessDenied(): Boolean = !accessFromRemoteAllowed

    /**
     * This text is fixed and does not depend on isAccessibleFromRemote.
     */
    override val message: String
        get() = "Der Zugriff auf Ihre FRITZ!Box von au\u00dferhalb des Heimnetzes ist nicht konfiguriert."

}
