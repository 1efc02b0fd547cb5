package de.zalriza.android.one.vpn.tracking

/**
 * Interface for tracking VPN events.
 */
interface VpnTrackingListener {
    /**
     * Notifies that the VPN setup has started.
     */
    fun notifySetup()

    /**
     * Notifies that the VPN has been reset.
     */
    fun notifyReset()

    /**
     * Notifies that the VPN has been toggled.
     *
     * @param isActive The state of the VPN.
     * @param origin The origin of the toggle.
     */
    fun notifyToggle(isActive: Boolean, origin: VpnTracker.ToggleOrigin)
}
