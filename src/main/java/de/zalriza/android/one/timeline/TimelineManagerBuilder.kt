package de.zalriza.android.one.timeline

import androidx.activity.ComponentActivity
import de.zalriza.android.adc.timeline.Configuration

/**
 * Builds the [TimelineManager] of the main screen. Its settings are kept between builds, so a
 * later build without new settings reuses them.
 */
class TimelineManagerBuilder {
    private var configuration: Configuration = Configuration()
    private var macA: String? = null
    private var onDispose: () -> Unit = {}

    fun setConfiguration(configuration: Configuration) = apply { this.configuration = configuration }

    fun setMacA(macA: String) = apply { this.macA = macA }

    fun setOnDispose(onDispose: () -> Unit) = apply { this.onDispose = onDispose }

    /** Throws IllegalStateException while there is no current box. */
    fun build(activity: ComponentActivity): TimelineManager {
        checkNotNull(de.zalriza.android.one.repository.RepositoryProvider.getTelbeViaRepository().getCurrent()) {
            "No current box"
        }
        return TimelineManager(activity, configuration, macA, onDispose)
    }
}
