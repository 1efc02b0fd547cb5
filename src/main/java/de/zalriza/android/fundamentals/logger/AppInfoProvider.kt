package de.zalriza.android.fundamentals.logger

import android.content.res.Configuration

/**
 * What the app tells the Logger about itself; Logger.initialize writes it as the first entry of
 * each app start, so a shared log names the app, its build and the boxes it knows.
 */
abstract class AppInfoProvider {

    /** A box the app knows, as named in the log. */
    data class AssociatedDevice(val externalIp: String?, val name: String?, val isAutoUpdateEnabled: Boolean)

    abstract fun getAppName(): String

    abstract fun getBuildNumber(): String

    abstract fun getConfiguration(): Configuration

    abstract fun isDebuggable(): Boolean

    abstract fun getAssociatedDevices(): Collection<AssociatedDevice>

    abstract fun getVersion(): String
}
