package de.zalriza.android.one.repository.exceptions

/**
 * This exception is thrown when a request is currently not possible from remote.
 */
class RequestCurrentlyNotPossibleFromRemoteException : Exception()
