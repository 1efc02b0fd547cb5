package de.zalriza.android.one.exceptions

/**
 * Error which is raised when the connect fails because of a disabled UPnP service
 */
class UpnpDisabledException(message: String, cause: Throwable) : Exception(message, cause)
