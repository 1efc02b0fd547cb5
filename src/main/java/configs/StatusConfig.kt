/*
 * Describes a status animation as a single shared AnimationMarkerSource with five markers and no
 * image slot replacements. animationRes and layoutId both return the same value as iterationCount,
 * Dimens.layoutAppColors.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

object StatusConfig : AnimationMarkerSource {
    enum class StatusStep(override var marker: String) : Marker {
        PROGRESS("progress"),
        SUCCESS("success"),
        WARNING("warning"),
        ERROR("error"),
        INFO("info")
    }

    override val iterationCount: Int
        get() = Dimens.layoutAppColors

    /** The status animation (raw resource) under the names its callers use. */
    val animationRes: Int get() = iterationCount
    /**
     * Returns iterationCount, the same value as animationRes.
     */
    val layoutId: Int get() = iterationCount

    /**
     * Only PROGRESS overrides iterations, so it repeats without a practical limit. SUCCESS,
     * WARNING, ERROR and INFO use the plain defaults of AnimationMarkerConfiguration.
     */
    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf(
        StatusStep.SUCCESS to AnimationMarkerConfiguration(),
        StatusStep.PROGRESS to AnimationMarkerConfiguration(
            iterations = Int.MAX_VALUE,
        ),
        StatusStep.WARNING to AnimationMarkerConfiguration(),
        StatusStep.ERROR to AnimationMarkerConfiguration(),
        StatusStep.INFO to AnimationMarkerConfiguration(),
    )


    override val markerPositions: Map<String, Int>? = null
}
