package de.zalriza.android.one.repository.exceptions

/**
 * Thrown by functions when they need network access but no network is available.
 */
class NetworkUnavailableException : Exception {
    /**
     * Both constructors pass straight to Exception. Only the first sets a message.
     */
    constructor(message: String?) : super(message)
    constructor() : super()
}
