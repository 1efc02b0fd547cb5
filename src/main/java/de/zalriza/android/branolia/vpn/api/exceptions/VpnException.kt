/*
 * Base exception for VPN errors, built empty, with a cause or with a message.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

open class VpnException : Exception {
    constructor() : super()
    constructor(cause: Throwable) : super(cause)
    constructor(message: String) : super(message)
}
