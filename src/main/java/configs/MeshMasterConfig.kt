/*
 * Describes a four-marker mesh animation. Intro and Fusion each play once and resume with the next
 * marker. Loop has no practical iteration limit. Success plays once. The new device asset goes
 * into image_1 and the mesh master asset into image_0, in reverse order to the constructor
 * parameters.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

class MeshMasterConfig(newDeviceAssetId: Int, meshMasterAssetId: Int, onAnimationComplete: () -> Unit) : AnimationMarkerSource {

    enum class MeshMasterStep(override val marker: String) : Marker {
        INTRO("Intro"),
        FUSION("Fusion"),
        LOADING("Loop"),
        SUCCESS("Success")
    }

    override val iterationCount: Int
        get() = Dimens.layoutMeshMaster

    /**
     * Only SUCCESS has a callback. Because its check is loops >= 1, onAnimationComplete fires on
     * the first count the callback receives, unlike the loops >= 2 threshold in
     * IntroLoadingConfig.
     */
    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf(
        MeshMasterStep.INTRO to AnimationMarkerConfiguration(
            iterations = 1,
            resumeAnimationWithNextMarker = true,
        ),
        MeshMasterStep.FUSION to AnimationMarkerConfiguration(
            iterations = 1,
            resumeAnimationWithNextMarker = true,
        ),
        MeshMasterStep.LOADING to AnimationMarkerConfiguration(
            iterations = Int.MAX_VALUE,
        ),
        MeshMasterStep.SUCCESS to AnimationMarkerConfiguration(
            iterations = 1,
            onIteration = { loops ->
                if (loops >= 1) onAnimationComplete()
            }
        )
    )

    /**
     * Slot names are swapped relative to the constructor order, so passing the arguments in the
     * wrong order puts each image in the other slot.
     */
    override val markerPositions: Map<String, Int> = mapOf(
        "image_1" to newDeviceAssetId, "image_0" to meshMasterAssetId
    )
}
