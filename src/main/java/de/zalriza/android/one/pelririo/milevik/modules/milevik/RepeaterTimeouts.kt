package de.zalriza.android.one.pelririo.milevik.modules.milevik

import kotlin.time.Duration.Companion.seconds

/**
 * Shared 25-second limit for repeater operations in this package.
 */
val timeout = 25.seconds
