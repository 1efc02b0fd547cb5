/*
 * Builds animation marker sources for a connection animation with online and offline phases.
 * stateFactory takes a flag for a standing device and returns a new ConnectionState. Its
 * configuration map gives each ConnectionPhase marker its playback rule. The flag picks which
 * HomescreenTextIds value the source holds.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import de.zalriza.android.branolia.homescreen.ui.HomescreenTextIds

object ConnectionStateFactory {

    /**
     * Each phase carries the marker name used to find it in the animation, and each start marker
     * pairs with a loop marker.
     */
    enum class ConnectionPhase(override val marker: String) : Marker {
        CONNECTION_ESTABLISHED(marker = "online_start"),
        CONNECTED(marker = "online_loop"),
        CONNECTION_LOST(marker = "offline_start"),
        DISCONNECTED(marker = "offline_loop")
    }

    /**
     * Every call creates a fresh ConnectionState, so callers do not share instances.
     */
    val stateFactory: (Boolean) -> AnimationMarkerSource = { standingDevice: Boolean ->
        createState(standingDevice)
    }

    private fun createState(standingDevice: Boolean) = ConnectionState(standingDevice)

    private class ConnectionState(standingDevice: Boolean) : AnimationMarkerSource {

        private var markers: Map<String, Int>? = null
        private val textId = if(standingDevice) HomescreenTextIds.secondTextId else HomescreenTextIds.firstTextId
        private val baseLayerId: Int = textId
        // Start markers play once and resume into the next marker. Loop markers use Int.MAX_VALUE
        // iterations, so in practice they never finish on their own.
        private val phaseConfiguration = mapOf<Marker?, AnimationMarkerConfiguration>(
            ConnectionPhase.CONNECTION_ESTABLISHED to AnimationMarkerConfiguration(
                    resumeAnimationWithNextMarker = true
                ),
            ConnectionPhase.CONNECTED to AnimationMarkerConfiguration(
                iterations = Int.MAX_VALUE
            ),
            ConnectionPhase.CONNECTION_LOST to AnimationMarkerConfiguration(
                resumeAnimationWithNextMarker = true
            ),
            ConnectionPhase.DISCONNECTED to AnimationMarkerConfiguration(
                iterations = Int.MAX_VALUE
            )
        )


        override val iterationCount: Int
            get() = baseLayerId

        override val configurations: Map<Marker?, AnimationMarkerConfiguration>
            get() = phaseConfiguration

        override val markerPositions: Map<String, Int>?
            get() = markers
    }
}
