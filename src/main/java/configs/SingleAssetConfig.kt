/*
 * Describes a markerless animation that shows one device asset in image_0. Its only configuration
 * is keyed by null and uses Int.MAX_VALUE iterations, so it has no practical limit. All other
 * settings are left at the defaults of AnimationMarkerConfiguration.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

class SingleAssetConfig(deviceAssetId: Int) : AnimationMarkerSource {

    override val iterationCount: Int
        get() = Dimens.layoutSingleAsset

    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf<Marker?, AnimationMarkerConfiguration>(
        null to AnimationMarkerConfiguration(iterations = Int.MAX_VALUE)
    )

    override val markerPositions: Map<String, Int> = mapOf(
        "image_0" to deviceAssetId
    )
}
