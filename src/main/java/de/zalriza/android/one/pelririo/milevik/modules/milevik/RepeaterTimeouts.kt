package de.zalriza.android.one.pelririo.milevik.modules.milevik

import kotlin.time.Duration.Companion.seconds

/**
 * Shared 25-second limit for repeater operations in this package.
 */
val timeout = 25.seconds

/**
 * The repeater waits, in milliseconds: for a possible further restart of a repeater that was
 * found (a language change), and for a connection check.
 */
object RepeaterTimeouts {
    fun restartDelay(): Long = timeout.inWholeMilliseconds

    fun verifyTimeout(): Long = timeout.inWholeMilliseconds
}
