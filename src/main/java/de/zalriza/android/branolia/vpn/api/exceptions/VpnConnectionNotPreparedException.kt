package de.zalriza.android.branolia.vpn.api.exceptions

import android.content.Intent

/**
 * Thrown when the VPN service was not prepared by the system using [prepareIntent].
 */
class VpnConnectionNotPreparedException(val prepareIntent: Intent) : VpnException()
