/*
 * Maps a raw device model string such as "FRITZ!Box 7590 AX" to the mesh-pairing hints shown to
 * the user: how long to press, which button to press and which LED to watch. getModelConfig first
 * cuts the model number out with modelNumberPattern, and then each getter finds the longest known
 * name in its own combined list through findModelName and picks a localized string by group. The
 * same model appears in several lists, so the order of checks in each when decides the result.
 * Unmatched models fall back to group Z strings or an empty duration text and are reported through
 * AnalyticsHelper.
 */
package de.zalriza.android.one.homenetwork.utils

import analytics.AnalyticsHelper
import android.content.Context

object DeviceModelInfo {
    /**
     * Group 1 is everything after the product word, but only when it starts with a digit or is
     * exactly "DVB-C"; e.g. "FRITZ!WLAN Repeater 1200 AX" gives "1200 AX", while "FRITZ!Box Fon"
     * does not match at all.
     */
    private val modelNumberPattern = Regex("""^FRITZ!(?:(?:WLAN )?Repeater|Box|Powerline) (DVB-C|[0-9]+.*)$""")
    /**
     * These models count as long-press models; they are in the button-name lookup list but no
     * branch checks them, so they get the group Z button name.
     */
    private val standardModels = listOf(
        "6860",
        "5550",
        "5530",
        "4060",
        "6000",
        "3000",
        "3000 AX",
        "2400",
        "1200",
        "1200 AX",
        "1200 AX v2",
        "600",
        "300",
        "1260",
        "1260E",
        "1220",
        "1210",
        "1240 AX",
        "1200 W7",
        "1700",
        "2400 W7",
        "2700",
        "1610 Outdoor",
        "610",
        "5690 Pro"
    )

    private val ledGroupDModels = listOf(
        "7690", "7682", "7590 AX", "7590", "7530", "7520", "7510", "6890",
        "6850", "6690", "6670", "6660", "6591", "6590", "5690",
        "5590", "4690", "4050"
    )

    private val ledGroupEModels = listOf("7490", "7430", "5491", "5490", "6490", "6430", "1240E","546E", "540E")

    private val ledGroupFModels =
        listOf("7560", "7362 SL", "7272", "7270", "7240", "6360", "3272", "3270", "6842", "6840", "6810")
    private val ledGroupGModels = listOf(
        "7583",
        "7582",
        "7581",
        "7580",
        "7360",
        "6820",
        "4040",
        "4020",
        "3490",
        "3390",
        "1750E",
        "DVB-C",
        "1160",
        "450E",
        "310",
    )

    /**
     * Holds the same entries as ledGroupLModels; group H drives the button name and the long
     * duration, and group L drives the LED name.
     */
    private val ledGroupHModels = listOf("500", "510", "520", "530", "1000", "1220E")

    private val allKnownModels = listOf(
        "7690",
        "7682",
        "7590 AX",
        "7590",
        "7530",
        "7520",
        "7510",
        "7272",
        "7270",
        "7240",
        "6360",
        "3272",
        "3270",
        "6890",
        "6850",
        "6690",
        "6670",
        "6660",
        "5690 Pro",
        "5690",
        "5590",
        "5550",
        "5530",
        "4690",
        "4060",
        "4050",
        "6000",
        "3000",
        "3000 AX",
        "2400",
        "1200",
        "600",
        "300",
        "1260",
        "1260E",
        "1240E",
        "1220",
        "1210",
        "1240 AX",
        "546E",
        "540E",
        "1200 W7",
        "1700",
        "2400 W7",
        "2700",
        "1200 AX",
        "1200 AX v2",
        "1610 Outdoor"
    )

    private val ledGroupJModels = listOf(
        "7490",
        "7430",
        "7362 SL",
        "7360",
        "6860",
        "6842",
        "6840",
        "6820",
        "6810",
        "4040",
        "4020",
        "3490",
        "3390",
        "1750E",
        "DVB-C",
        "1160",
        "450E",
        "310",
    )
    private val ledGroupKModels =
        listOf("7583", "7582", "7581", "7580", "7560", "6591", "6590", "6490", "6430", "5491", "5490")
    private val ledGroupLModels = listOf("500", "510", "520", "530", "1000", "1220E")
    private val outdoorModels = listOf("610")

    /**
     * A model listed in both sets would count as short, since getDuration tests this set first.
     */
    private val shortDurationModels = ledGroupFModels + ledGroupEModels

    private val longDurationModels = standardModels + ledGroupDModels + ledGroupHModels + ledGroupGModels

    /**
     * Only these model numbers make isSpecialModel true, which MeshDeviceTextFormatter treats as
     * the mesh-capability check.
     */
    private val specialModels = listOf(
        "7430", "7362 SL", "6840", "6820", "6810", "4040", "4020", "3490"
    )

    /**
     * Returns true only when deviceModel fully matches modelNumberPattern and its model number is in specialModels.
     */
    fun isSpecialModel(deviceModel: String?): Boolean {
        val modelNumber = extractModelNumber(deviceModel) ?: return false
        // Only recognised model numbers in the special list count.
        return specialModels.contains(modelNumber)
    }


    enum class ButtonDuration {
        DURATION_SHORT,
        DURATION_LONG,
        DURATION_UNKNOWN
    }

    class ModelConfig(
        val duration: ButtonDuration,
        val durationString: String,
        val buttonName: String,
        val ledName: String
    )

    /**
     * Tries an exact match first, then drops trailing whitespace-separated words one at a time and
     * returns the first, and therefore longest, prefix found in modelNameList; e.g. "1200 AX v3"
     * yields "1200 AX". An unlisted single-word number yields null, because the loop range 0
     * downTo 1 is empty.
     */
    fun findModelName(modelNumber: String?, modelNameList: List<String>): String? {
        if (modelNumber.isNullOrBlank()) {
            return null
        }

        if (modelNumber in modelNameList) {
            return modelNumber
        }

        val modelNameParts = modelNumber.split(Regex("\\s+"))
        for (segments in modelNameParts.size - 1 downTo 1) {
            val segmentModelName = modelNameParts.subList(0, segments).joinToString(" ")

            if (segmentModelName in modelNameList) {
                return segmentModelName
            }
        }
        return null
    }

    /**
     * The model number is extracted once and shared by all four getters, and a null result sends
     * each of them to its fallback. getDurationText calls getDuration again, so an unknown model
     * reaches AnalyticsHelper from both calls.
     */
    fun getModelConfig(context: Context, deviceModel: String?): ModelConfig {
        val deviceModelNumber = extractModelNumber(deviceModel)
        return ModelConfig(
            getDuration(deviceModelNumber),
            getDurationText(context, deviceModelNumber),
            getButtonName(context, deviceModelNumber),
            getLedName(context, deviceModelNumber)
        )
    }

    private fun extractModelNumber(deviceModel: String?): String? {
        if (deviceModel == null) {
            return null
        }
        return modelNumberPattern.matchEntire(deviceModel)?.groupValues?.getOrNull(1)
    }

    private fun getDuration(deviceModelNumber: String?): ButtonDuration {
        // Despite its name, this list joins the short and long models, so findModelName can match
        // either before the when picks the class.
        val allKnownModelsLeadingToShortDuration = shortDurationModels + longDurationModels
        val modelName = findModelName(deviceModelNumber, allKnownModelsLeadingToShortDuration)

        return when {
            modelName != null && shortDurationModels.contains(modelName) -> ButtonDuration.DURATION_SHORT
            modelName != null && longDurationModels.contains(modelName) -> ButtonDuration.DURATION_LONG
            else -> {
                // The logged message separates "no model number parsed" from "parsed but unknown",
                // and both cases return DURATION_UNKNOWN.
                if (deviceModelNumber.isNullOrEmpty()) {
                    AnalyticsHelper.logException(
                        IllegalStateException(
                            "ActivateMeshTags - Device model number determined by getModelNumber was null or empty."
                        )
                    )
                } else {
                    AnalyticsHelper.logException(
                        IllegalStateException(
                            "ActivateMeshTags - Duration unknown for device number: $deviceModelNumber"
                        )
                    )
                }
                ButtonDuration.DURATION_UNKNOWN
            }
        }
    }

    /**
     * An unknown duration gives an empty string, and that string is substituted into the message
     * templates as it is.
     */
    private fun getDurationText(context: Context, deviceModelNumber: String?): String {
        return when (getDuration(deviceModelNumber)) {
            ButtonDuration.DURATION_LONG -> context.getString(R.string.deviceMesh_tags_duration_text_long)
            ButtonDuration.DURATION_SHORT -> context.getString(R.string.deviceMesh_tags_duration_text_short)
            ButtonDuration.DURATION_UNKNOWN -> ""
        }
    }

    private fun getButtonName(context: Context, deviceModelNumber: String?): String {
        val knownModelsForButtonNames =
            ledGroupDModels + standardModels + ledGroupEModels + ledGroupFModels + ledGroupGModels + ledGroupHModels

        val matchedName = findModelName(deviceModelNumber, knownModelsForButtonNames)

        // Groups D, E, F, G and H are checked in turn; e.g. "7590 AX" matches group D. A standard
        // model such as "1200 AX" is found but matches no branch, so it gets group Z, as unknown
        // models do.
        return when {
            matchedName != null && ledGroupDModels.contains(matchedName) -> context.getString(R.string.deviceMesh_button_name_group_D)
            matchedName != null && ledGroupEModels.contains(matchedName) -> context.getString(R.string.deviceMesh_button_name_group_E)
            matchedName != null && ledGroupFModels.contains(matchedName) -> context.getString(R.string.deviceMesh_button_name_group_F)
            matchedName != null && ledGroupGModels.contains(matchedName) -> context.getString(R.string.deviceMesh_button_name_group_G)
            matchedName != null && ledGroupHModels.contains(matchedName) -> context.getString(R.string.deviceMesh_button_name_group_H)
            else -> context.getString(R.string.deviceMesh_button_name_group_Z)
        }
    }

    private fun getLedName(context: Context, deviceModelNumber: String?): String {
        // The LED lookup uses its own groups, independent of the button groups; e.g. "7490" is
        // group E for the button but group J for the LED, and "610" gets the outdoor LED name.
        val knownModelsForLedName = ledGroupJModels + ledGroupKModels + ledGroupLModels + outdoorModels
        val matchedName = findModelName(deviceModelNumber, knownModelsForLedName)

        return when {
            matchedName != null && ledGroupJModels.contains(matchedName) -> context.getString(R.string.deviceMesh_led_name_group_J)
            matchedName != null && ledGroupKModels.contains(matchedName) -> context.getString(R.string.deviceMesh_led_name_group_K)
            matchedName != null && ledGroupLModels.contains(matchedName) -> context.getString(R.string.deviceMesh_led_name_group_L)
            matchedName != null && outdoorModels.contains(matchedName) -> context.getString(R.string.deviceMesh_led_name_group_outdoor)
            else -> context.getString(R.string.deviceMesh_led_name_group_Z)
        }
    }
}
