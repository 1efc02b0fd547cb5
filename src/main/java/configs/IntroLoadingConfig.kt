/*
 * Describes a two-phase animation for the animation code that reads an AnimationMarkerSource. The
 * Intro marker plays once and then hands over to the Loop marker, which has no practical iteration
 * limit. The Loop's callback calls onAnimationComplete. The device asset fills the image_0 slot.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

class IntroLoadingConfig(deviceAssetId: Int, onAnimationComplete: () -> Unit) : AnimationMarkerSource {

    enum class IntroStep(override val marker: String) : Marker {
        INTRO("Intro"),
        LOADING("Loop")
    }

    override val iterationCount: Int
        get() = Dimens.layoutIntroLoading

    /**
     * Int.MAX_VALUE keeps LOADING repeating, so completion comes from its callback and not from an
     * iteration limit. The callback fires onAnimationComplete whenever loops is 2 or more, so it
     * can fire more than once.
     */
    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf(
        IntroStep.INTRO to AnimationMarkerConfiguration(
            iterations = 1,
            resumeAnimationWithNextMarker = true,
        ),
        IntroStep.LOADING to AnimationMarkerConfiguration(
            iterations = Int.MAX_VALUE,
            onIteration = { loops ->
                if (loops >= 2) onAnimationComplete()
            }
        )
    )

    override val markerPositions: Map<String, Int> = mapOf(
        "image_0" to deviceAssetId
    )
}
