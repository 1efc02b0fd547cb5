/*
 * Defines the markers of a setup progress animation and four AnimationMarkerSource variants built
 * from one shared step map. Each variant chooses its iterationCount from the progress bar width
 * and then keeps either the full step map or a copy with LOCATION, TELEPHONY or both removed.
 * Every step uses one shared configuration: play once, do not resume with the next marker, normal
 * speed. None of the variants supplies marker positions.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

object ProgressStepConfig {
    /**
     * INITIAL_LOADING and MESH_REPEATER share the marker string "initialloading". The maps are
     * keyed by the enum constants, so both remain separate entries that point to the same marker.
     */
    enum class ProgressStep(override val marker: String) : Marker {
        INITIAL_LOADING("initialloading"),
        MESH_REPEATER("initialloading"),
        LOCATION("location"),
        DIAGNOSIS("diagnosis"),
        INTERNET_PROVIDER("galmerex"),
        TELEPHONY("telephony"),
        WIFI("wifi"),
        MY_FRITZ("branolia"),
        UPDATE("update"),
        FINISH("finish")
    }

    /**
     * This single instance is shared by every entry in steps, so each step plays once at speed 1
     * and does not continue into the next marker on its own.
     */
    private val defaultStep = AnimationMarkerConfiguration(
        iterations = 1,
        resumeAnimationWithNextMarker = false,
        speed = 1f,
    )

    /**
     * mapOf keeps insertion order, and filterNot keeps it too, so every variant lists its steps in
     * this order.
     */
    private val steps: Map<Marker?, AnimationMarkerConfiguration> = mapOf(
        ProgressStep.INITIAL_LOADING to defaultStep,
        ProgressStep.MESH_REPEATER to defaultStep,
        ProgressStep.LOCATION to defaultStep,
        ProgressStep.DIAGNOSIS to defaultStep,
        ProgressStep.INTERNET_PROVIDER to defaultStep,
        ProgressStep.TELEPHONY to defaultStep,
        ProgressStep.WIFI to defaultStep,
        ProgressStep.MY_FRITZ to defaultStep,
        ProgressStep.UPDATE to defaultStep,
        ProgressStep.FINISH to defaultStep,
    )

    /**
     * Width 248 or 310 selects a matching Dimens value. Any other width, such as 300 or 0, falls
     * back to layoutProgressDefault.
     */
    class DefaultProgressConfig(progressBarWidth: Int): AnimationMarkerSource {
        override val iterationCount: Int = when (progressBarWidth) {
            248 -> Dimens.layoutProgress248
            310 -> Dimens.layoutProgress310
            else -> Dimens.layoutProgressDefault
        }

        // Points to the shared steps map itself rather than a copy.
        override val configurations: Map<Marker?, AnimationMarkerConfiguration> = steps

        // Null means this source supplies no image slot replacements.
        override val markerPositions: Map<String, Int>? = null
    }

    /**
     * Uses the same width rule as DefaultProgressConfig, but with the location-excluded Dimens
     * values.
     */
    class LocationExcludedConfig(progressBarWidth: Int): AnimationMarkerSource {
        override val iterationCount: Int = when (progressBarWidth) {
            248 -> Dimens.layoutProgressExcludedLocation248
            310 -> Dimens.layoutProgressExcludedLocation310
            else -> Dimens.layoutProgressExcludedLocationDefault
        }

        /**
         * filterNot builds a new map at construction without the LOCATION key. Nine steps remain,
         * in their original order.
         */
        override val configurations: Map<Marker?, AnimationMarkerConfiguration> = steps.filterNot { it.key in setOf(ProgressStep.LOCATION) }

        override val markerPositions: Map<String, Int>? = null
    }

    /**
     * Width 248 or 310 selects a matching value, and any other width falls back to the Default
     * value for this variant.
     */
    class LocationTelephonyExcludedConfig(progressBarWidth: Int): AnimationMarkerSource {
        override val iterationCount: Int = when (progressBarWidth) {
            248 -> Dimens.layoutProgressExcludedLocationTelephony248
            310 -> Dimens.layoutProgressExcludedLocationTelephony310
            else -> Dimens.layoutProgressExcludedLocationTelephonyDefault
        }

        /**
         * Removes both LOCATION and TELEPHONY, which leaves eight of the ten steps.
         */
        override val configurations: Map<Marker?, AnimationMarkerConfiguration> = steps.filterNot { it.key in setOf(ProgressStep.LOCATION, ProgressStep.TELEPHONY) }

        override val markerPositions: Map<String, Int>? = null
    }

    /**
     * Width 248 or 310 selects a matching value, and any other width falls back to the Default
     * value for this variant.
     */
    class TelephonyExcludedConfig(progressBarWidth: Int): AnimationMarkerSource {
        override val iterationCount: Int = when (progressBarWidth) {
            248 -> Dimens.layoutProgressExcludedTelephony248
            310 -> Dimens.layoutProgressExcludedTelephony310
            else -> Dimens.layoutProgressExcludedTelephonyDefault
        }

        /**
         * Removes only TELEPHONY. LOCATION stays in the map, which is the opposite of
         * LocationExcludedConfig.
         */
        override val configurations: Map<Marker?, AnimationMarkerConfiguration> = steps.filterNot { it.key in setOf(ProgressStep.TELEPHONY) }

        override val markerPositions: Map<String, Int>? = null
    }
}
