package boxconfig

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.efa.api.models.boxconfig.BoxVersion

/**
 * Reads and sets what a box record says about the box itself: the name it is shown under and its
 * firmware version.
 */
object FritzBoxConfigurator {

    /** The box's own name, else its model, else "". */
    @JvmStatic
    fun getDisplayName(telbeVia: TelbeVia?): String =
        telbeVia?.name?.ifEmpty { null } ?: telbeVia?.model.orEmpty()

    /** The stored firmware version, or null when none (or none readable) is stored. */
    @JvmStatic
    fun getVersion(telbeVia: TelbeVia): BoxVersion? =
        try {
            telbeVia.firmwareVersion.ifEmpty { null }?.let { BoxVersion.parse(it) }
        } catch (e: IllegalArgumentException) {
            null
        }

    @JvmStatic
    fun setVersion(telbeVia: TelbeVia, version: BoxVersion) {
        telbeVia.firmwareVersion = version.toString()
    }
}
