/*
 * VPN exception holding a ConnectionQuality, whose toString result becomes the message.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

import app.vpn.ConnectionQuality

class WeakConnectionDetectedException(
    val weakConnectionType: ConnectionQuality
) : VpnException(weakConnectionType.toString())
