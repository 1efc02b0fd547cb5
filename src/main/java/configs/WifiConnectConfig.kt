/*
 * Describes a Wi-Fi connection animation with three markers and one device asset in image_0. The
 * QR-code marker repeats with no practical limit. The connected marker plays once and resumes with
 * the next marker. The searching marker repeats and calls onFullIteration from its iteration
 * callback.
 */
package configs

import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import res.Dimens

class WifiConnectConfig(deviceAssetId: Int, onFullIteration: () -> Unit) : AnimationMarkerSource {

    enum class WifiStep(override val marker: String) : Marker {
        PROCESS_QR_CODE("connect_wifi"),
        WIFI_CONNECTED("wifi_connected"),
        SEARCHING_FOR_FRITZ_BOX("connect_fbox")
    }

    override val iterationCount: Int
        get() = Dimens.layoutWifiConnect

    /**
     * PROCESS_QR_CODE has no callback and no resume flag, so nothing in this map moves the
     * animation on from it. SEARCHING_FOR_FRITZ_BOX fires onFullIteration whenever loops is 2 or
     * more, so the callback can fire repeatedly.
     */
    override val configurations: Map<Marker?, AnimationMarkerConfiguration> = mapOf(
        WifiStep.PROCESS_QR_CODE to AnimationMarkerConfiguration(
            iterations = Int.MAX_VALUE,
        ),
        WifiStep.WIFI_CONNECTED to AnimationMarkerConfiguration(
            iterations = 1,
            resumeAnimationWithNextMarker = true,
        ),
        WifiStep.SEARCHING_FOR_FRITZ_BOX to AnimationMarkerConfiguration(
            iterations = Int.MAX_VALUE,
            onIteration = { loops ->
                if (loops >= 2) onFullIteration()
            }
        )
    )

    override val markerPositions: Map<String, Int> = mapOf(
        "image_0" to deviceAssetId
    )
}
