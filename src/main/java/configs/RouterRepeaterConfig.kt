/*
 * Describes a markerless router-and-repeater animation. Its only configuration is keyed by null,
 * and by default it repeats Int.MAX_VALUE times at speed 1f. Callers can pass a finite iteration
 * count or a different speed. Note that the repeater goes into image_0 and the router into
 * image_1, reversing the parameter order.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

class RouterRepeaterConfig(routerAssetId: Int, repeaterAssetId: Int, iterations: Int = Int.MAX_VALUE, speed: Float = 1f) : AnimationMarkerSource {

    override val iterationCount: Int
        get() = Dimens.layoutRouterRepeater

    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf<Marker?, AnimationMarkerConfiguration>(
        null to AnimationMarkerConfiguration(iterations = iterations, resumeAnimationWithNextMarker = false, speed = speed),
    )

    override val markerPositions: Map<String, Int> = mapOf(
        "image_0" to repeaterAssetId,
        "image_1" to routerAssetId
    )
}
