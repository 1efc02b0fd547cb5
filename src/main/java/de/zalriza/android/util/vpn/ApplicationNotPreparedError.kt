package de.zalriza.android.util.vpn

/**
 * This class represents an error indicating that the VPN application is not prepared.
 * It extends the [VpnConnectionError] class.
 *
 * @param message The detailed message describing the error.
 */
class ApplicationNotPreparedError(message: String) : VpnConnectionError("", message)
