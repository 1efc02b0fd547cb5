/*
 * Owns the SslErrorReceiver of the latest registration; unregister cancels its collecting job and
 * does nothing harmful when nothing is registered.
 */
package de.zalriza.android.one.receiver

import androidx.fragment.app.FragmentActivity

@Suppress("RedundantVisibilityModifier")
public class SslErrorRegistrar() {
    private var sslErrorReceiver: SslErrorReceiver? = null

    public fun register(activity: FragmentActivity) {
        sslErrorReceiver = SslErrorReceiver(activity)
    }

    public fun unregister() {
        sslErrorReceiver?.cancelJob()
        sslErrorReceiver = null
    }
}
